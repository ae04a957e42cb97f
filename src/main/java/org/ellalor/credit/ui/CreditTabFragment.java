package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;

import unnamed.RecyclerListAdapter;

/**
 * A credit-center tab listing the stored tasks of its type; tapping a task reports the click.
 * Type 1 is the task (earn credits) tab.
 */
public class CreditTabFragment extends Fragment {
    int type;
    RecyclerView recyclerView;
    RecyclerListAdapter<CreditTaskModel> adapter;

    public static CreditTabFragment newInstance(int type, Bundle extras) {
        // Type 1 gets the CreditTaskFragment subclass; every other type uses this class.
        CreditTabFragment fragment = type == 1 ? new CreditTaskFragment() : new CreditTabFragment();
        // Extras are copied, so the caller's bundle is left unchanged. "type" overrides any type
        // key already in them.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType() {
        return type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // type is set only here, so getType returns 0 until the view is created. Missing arguments
        // give 0, which loads the tasks of all tabs.
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerListAdapter<>(inflater.getContext(), recyclerView);
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener<CreditTaskModel>() {
            @Override
            public void onItemClick(CreditTaskModel model, int position) {
                onTaskClick(model);
            }
        });
        recyclerView.setAdapter(adapter);
        showTasks();
        return recyclerView;
    }

    /**
     * Reloads from the local cache. Does nothing before the view exists or once the fragment has
     * no context.
     */
    void showTasks() {
        if (adapter != null && getContext() != null) {
            List<CreditTaskModel> tasks = CreditTaskModel.loadTasks(getContext(), type);
            adapter.setData(tasks);
        }
    }

    /**
     * Subclasses override this to handle taps differently.
     */
    protected void onTaskClick(CreditTaskModel task) {
        // The task id is narrowed to int for the broadcast, so it only round-trips for ids within
        // int range.
        CreditDynamicReceiver.sendTaskClick(getContext(), (int) task.id);
    }
}
