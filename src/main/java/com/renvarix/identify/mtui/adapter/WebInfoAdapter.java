/*
 * Feeds a RecyclerView with entries that each show a header image, a title and a body text;
 * tapping an entry opens WebViewActivity on a page address built from that entry's title flag. The
 * adapter keeps its own list: setWebInfoList replaces the contents, addWebInfoList appends to
 * them, and both redraw every row. onCreateViewHolder inflates a row and wraps it in
 * WebInfoHolder, and onBindViewHolder looks up the entry by position and passes it to
 * bindViewData.
 */
package com.renvarix.identify.mtui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.domain.WebsInfoResponse;
import com.renvarix.identify.mtui.activity.WebViewActivity;
import com.renvarix.identify.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class WebInfoAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Created once in the constructor and never reassigned; callers' entries are copied into it
     * with addAll, so later changes to a caller's list do not show until set or add is called
     * again.
     */
    private List<WebsInfoResponse.DataBean> mWebInfoList;

    public WebInfoAdapter(Context context) {
        mContext = context;
        mWebInfoList = new ArrayList<>();
    }

    /**
     * Clears before adding, so an empty argument empties the adapter; a null argument would throw
     * from ArrayList.addAll.
     */
    public void setWebInfoList(List<WebsInfoResponse.DataBean> dataBeanList) {
        mWebInfoList.clear();
        mWebInfoList.addAll(dataBeanList);
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates, and notifyDataSetChanged rebinds all rows, not only
     * the new ones.
     */
    public void addWebInfoList(List<WebsInfoResponse.DataBean> dataBeanList) {
        mWebInfoList.addAll(dataBeanList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout attributes on the root of item_web_infos are not
        // applied to the row.
        View view = View.inflate(mContext, R.layout.item_web_infos, null);
        return new WebInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getItemCount returns 0 for an empty list, so this guard only matters if binding is
        // reached anyway.
        if (mWebInfoList == null || mWebInfoList.size() == 0) {
            return;
        }
        WebsInfoResponse.DataBean dataBean = mWebInfoList.get(position);
        // The cast holds because onCreateViewHolder only ever creates WebInfoHolder.
        WebInfoHolder webInfoHolder = (WebInfoHolder) holder;
        bindViewData(webInfoHolder, dataBean);
    }

    private void bindViewData(WebInfoHolder holder, WebsInfoResponse.DataBean dataBean) {

        holder.sdv_image.setImageURI(dataBean.getWe_head_pic());

        holder.webTitle.setText(dataBean.getWe_title());

        holder.webContent.setText(dataBean.getWe_content());

        // The listener captures this binding's dataBean, and rebinding a recycled row replaces the
        // listener, so a tap uses the entry currently shown.
        holder.container.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The address is a fixed server path, then the title flag, then .jsp; a flag of abc
            // gives a path ending in /jsp/abc.jsp.
            String webUrl = "http://www.app-server.example:8081/IdentifyServer/jsp/" + dataBean.getWe_title_flag() + ".jsp";
            // The keys web_url and web_title must match the names the receiving activity reads.
            intent.putExtra("web_url", webUrl);
            intent.putExtra("web_title", dataBean.getWe_title());
            ActivityUtils.jump(mContext, intent);
        });
    }

    @Override
    public int getItemCount() {
        if (mWebInfoList == null || mWebInfoList.size() == 0) {
            return 0;
        }
        return mWebInfoList != null ? mWebInfoList.size() : 0;
    }

    private class WebInfoHolder extends RecyclerView.ViewHolder {

        private View container;
        private SimpleDraweeView sdv_image;
        private TextView webTitle;
        private TextView webContent;

        public WebInfoHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            this.sdv_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_web_head);
            this.webTitle = (TextView) itemView.findViewById(R.id.tv_web_title);
            this.webContent = (TextView) itemView.findViewById(R.id.tv_web_content);
        }
    }
}
