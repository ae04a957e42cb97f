package org.ellalor.credit.entity;

import android.view.View;

import com.ellalor.credit.ui.R;

import org.json.JSONObject;

/**
 * A friend who signed up with the user's invite code.
 */
public class InvitedFriendModel extends CreditEntity {
    public String nickName;
    public long credit;
    public long time;

    public static InvitedFriendModel fromJson(JSONObject o) {
        InvitedFriendModel m = new InvitedFriendModel();
        m.id = o.optLong("id");
        // Missing fields read as 0 or an empty string.
        m.nickName = o.optString("nick_name");
        m.credit = o.optLong("credit");
        m.time = o.optLong("time");
        return m;
    }

    @Override
    public void bindView(View itemView) {
        setText(itemView, R.id.item_title, nickName);
        // Always prefixed with "+", whatever the sign of credit.
        setText(itemView, R.id.item_value, "+" + credit);
    }
}
