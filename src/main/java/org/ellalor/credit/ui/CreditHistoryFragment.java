package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.entity.CreditLogModel;
import org.ellalor.credit.widget.CreditDividerDecoration;
import org.ellalor.credit.widget.PullRecyclerLayout;

import unnamed.CreditApi;
import unnamed.CreditUtils;
import unnamed.ListDataParser;
import unnamed.RecyclerListAdapter;

/**
 * The user's credit history, paged from the credit server.
 */
public class CreditHistoryFragment extends Fragment {
    PullRecyclerLayout pullLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pullLayout = (PullRecyclerLayout) inflater.inflate(R.layout.cd_fragment_list, container, false);
        // Parser, URL, params, method, paging and adapter are all set before requestFirstPage, so
        // the first request uses them.
        pullLayout.setNetDataParser(new ListDataParser<CreditLogModel>(getContext(), 4));
        pullLayout.setUrl(CreditApi.Urls.getCreditLogsUrl(getContext()));
        pullLayout.setRequestParams(CreditUtils.toRequestParams(null));
        pullLayout.setHttpMethod(17);
        // Reaching the end of the list fetches the next page.
        pullLayout.setLoadMoreEnable(true);
        pullLayout.setAdapter(new RecyclerListAdapter<CreditLogModel>(getContext(), pullLayout.getRecyclerView()));
        CreditDividerDecoration divider = new CreditDividerDecoration(getContext());
        divider.setDividerColor(getResources().getColor(R.color.credit_line_color));
        pullLayout.getRecyclerView().addItemDecoration(divider);
        // Runs each time the view is created, so a recreated view loads again from the first page.
        pullLayout.requestFirstPage();
        return pullLayout;
    }
}
