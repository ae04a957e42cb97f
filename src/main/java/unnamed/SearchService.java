/*
 * Binder interface for a remote search-protocol service covering hot words, search and recommend
 * URLs, engine info, top sites, top ranks and protocol registration. Stub.onTransact decodes each
 * numbered call from the Parcel, checks the interface token, calls the matching abstract method a
 * subclass implements, and writes the result to reply. Callers must write the token first and then
 * the arguments in exactly the order read here, and read replies the same way. Codes 1 to 10 map
 * one-to-one to the declared methods in order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.searchprotocol.lib.TopSiteInfo;
import org.solrirel.searchprotocol.lib.model.TopRankCategory;

public interface SearchService extends IInterface {
    List<HWInfo> getHotWords();

    String getSearchUrl(String s);

    List<HWInfo> getHotWordsFor(String s);

    boolean isEnabled(String s);

    String getRecommendUrl(String s);

    List<SEInfo> getSearchInfos(String s);

    List<TopSiteInfo> getTopSites(String s);

    List<TopRankCategory> getTopRanks(String s);

    void registerProtocol(SearchProtocolInfo searchProtocolinfo);

    void unregisterProtocol(SearchProtocolInfo searchProtocolinfo);

    /**
     * attachInterface registers this object under the descriptor, so a same-process
     * queryLocalInterface returns it directly instead of a proxy.
     */
    abstract class Stub extends Binder implements SearchService {
        public Stub() {
            this.attachInterface(this, "org.solrirel.searchprotocol.lib.service.ISearchService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled codes return true. Other codes are passed to Binder's own handling, which
            // decides the result.
            boolean result = true;

            // The raw List is reused by cases 1 and 3, which both return hot-word lists.
            List _result;
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match the descriptor.
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    _result = this.getHotWords();
                    reply.writeNoException();
                    // writeTypedList writes the count followed by each item, and writes -1 for a
                    // null list.
                    reply.writeTypedList(_result);
                    break;
                case 2:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    String _result1 = this.getSearchUrl(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result1);
                    break;
                case 3:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    _result = this.getHotWordsFor(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    break;
                case 4:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    boolean _result2 = this.isEnabled(data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, which the caller must read back with
                    // readInt.
                    reply.writeInt(_result2 ? 1 : 0);
                    break;
                case 5:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    String _result3 = this.getRecommendUrl(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result3);
                    break;
                case 6:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    List<SEInfo> _result5 = this.getSearchInfos(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result5);
                    break;
                case 7:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    List<TopSiteInfo> _result6 = this.getTopSites(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result6);
                    break;
                case 8:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    List<TopRankCategory> _result7 = this.getTopRanks(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result7);
                    break;
                case 9:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    SearchProtocolInfo _arg01;
                    // Nullable parcelable convention: a 0 int means null, and any other value
                    // means the object's fields follow.
                    if (0 != data.readInt()) {
                        _arg01 = (SearchProtocolInfo) SearchProtocolInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg01 = null;
                    }

                    this.registerProtocol(_arg01);
                    reply.writeNoException();
                    break;
                case 10:
                    data.enforceInterface("org.solrirel.searchprotocol.lib.service.ISearchService");
                    SearchProtocolInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = (SearchProtocolInfo) SearchProtocolInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.unregisterProtocol(_arg0);
                    reply.writeNoException();
                    break;
                // This code answers a descriptor query with the interface name only. It checks no
                // token and writes no exception header.
                case 1598968902:
                    reply.writeString("org.solrirel.searchprotocol.lib.service.ISearchService");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }
    }
}
