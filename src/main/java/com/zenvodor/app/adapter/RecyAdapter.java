/*
 * Drives a banner carousel that seems endless: the item count is reported as Integer.MAX_VALUE and
 * each position is folded onto the image list by remainder. Binding loads the banner image through
 * ImageUtils and attaches a click handler. Depending on the item's type, the handler opens a web
 * page, opens a goods detail screen, or posts a category id to MainActivity's static handler.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.WebviewActivity;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.UriUtil;

import java.util.List;

public class RecyAdapter extends RecyclerView.Adapter<RecyAdapter.ViewHolder> {
    private List<HomeImage> datas;
    private Context context;


    public RecyAdapter(Context context, List<HomeImage> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_horizontal, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyAdapter.ViewHolder holder, final int position) {
        // With an empty list nothing is bound, which also avoids a remainder by zero on the next
        // line.
        if (datas.size()==0){
            return;
        }
        // Maps the virtual position onto a real index, e.g. with 3 images position 7 gives 7 % 3 =
        // 1, so the images repeat in order.
        final int newPos = position % datas.size();
        ImageUtils.setCarouselImage(context, datas.get(newPos).getAd_code(), holder.img);
        holder.itemView.setTag(position);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickIntent(datas.get(newPos));
            }
        });

    }


    @Override
    public int getItemCount() {
        // A huge count means scrolling never reaches an end; onBindViewHolder turns each position
        // into a real item by remainder.
        return Integer.MAX_VALUE;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.image_banner);
        }
    }
    private void imageClickIntent(HomeImage info) {
        Intent it = new Intent();
        // Types "1" and "4" need a non-null, non-empty link that UriUtil.isUrl accepts; otherwise
        // the click returns and does nothing. Type "2" passes the linked id to the goods detail
        // screen.
        if (info.getType().equals("1") || info.getType().equals("4")) {
            if (info.getAd_link() == null || info.getAd_link().equals("") || !UriUtil.isUrl(info.getAd_link())) {
                return;
            }
            it.setClass(context, WebviewActivity.class);
            it.putExtra("url", info.getAd_link());
            it.putExtra("title", info.getAd_name());
        } else if (info.getType().equals("2")) {
            it.setClass(context, GoodsDetailActivity.class);
            it.putExtra("goodid", info.getAd_link_id());
            it.putExtra("from", "1");
        } else if (info.getType().equals("3")) {
            String cate = info.getAd_link_id();
            Message message = new Message();
            message.what = 1;
            message.obj = cate;
            MainActivity.handler.sendMessage(message);
        }
        if (info.getType().equals("1") || info.getType().equals("2") || info.getType().equals("4")) {
            context.startActivity(it);
        }
    }
}
