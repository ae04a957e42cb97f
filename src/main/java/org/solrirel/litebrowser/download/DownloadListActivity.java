package org.solrirel.litebrowser.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.snsshare.FileProvider7;

import unnamed.FileUtil;

/**
 * The downloads: files of the download folder and the downloads queued in this run, with their
 * progress while DownloadService reports it. A tap opens a finished file.
 */
public class DownloadListActivity extends PrivacyBaseActivity
        implements ServiceConnection, DownloadService.UpdateListener, AdapterView.OnItemClickListener {

    private final List<DownloadInfo> items = new ArrayList<>();
    private DownloadAdapter adapter;
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        adapter = new DownloadAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        onRefresh();
        // bindService may return false; bound records this so that onDestroy only unbinds a
        // connection that was made.
        bound = bindService(new Intent(this, DownloadService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first so that the service stops calling back into a destroyed
        // activity.
        DownloadService.setListener(null);
        if (bound) {
            unbindService(this);
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The service only gives updates to the single listener set through the static setter.
        DownloadService.setListener(this);
        ((DownloadService.LocalBinder) binder).getService().reloadDownloads(false);
        onRefresh();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onRefresh() {
        // The adapter reads only this copy, so rows change only when onRefresh runs and notifies
        // the list.
        items.clear();
        items.addAll(DownloadService.downloads);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadInfo info = items.get(position);
        File file = new File(info.getFilePath());
        // A file that is gone from disk is ignored, including an unfinished download.
        if (!file.exists()) {
            return;
        }
        String ext = FileUtil.getExtension(file.getName());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider7.getUriForFile(this, file), type == null ? "*/*" : type);
        // The viewer needs read permission for the FileProvider URI; it cannot read the file path
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private class DownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DownloadListActivity.this).inflate(R.layout.download_list_item, parent, false);
            }
            DownloadInfo info = items.get(position);
            ((TextView) convertView.findViewById(R.id.file_name)).setText(info.getFileName());
            TextView detail = (TextView) convertView.findViewById(R.id.file_info);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            if (info.isHidden() || info.getDownloadId() == -1) {
                // finished, or a file found in the folder
                progress.setVisibility(View.GONE);
                detail.setText(Formatter.formatFileSize(DownloadListActivity.this, info.getTotalSize()));
            } else {
                progress.setVisibility(View.VISIBLE);
                // The progress is a fraction, so 0.42 shows 42 on the bar's 0 to 100 scale.
                progress.setProgress((int) (info.getProgress() * 100));
                detail.setText(Formatter.formatFileSize(DownloadListActivity.this, info.getBytesSoFar())
                        + " / " + Formatter.formatFileSize(DownloadListActivity.this, info.getTotalSize()));
            }
            return convertView;
        }
    }
}
