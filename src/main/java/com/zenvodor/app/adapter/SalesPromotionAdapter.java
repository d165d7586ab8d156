/*
 * Lists sales promotions, one row each with time, title and image, plus an arrow text drawn with a
 * font loaded from assets. Row views are inflated once and reused through a holder kept in the
 * view tag. Image loading is handed to ImageUtils.setImage for each bound row.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.SalesPromotion;
import com.zenvodor.app.utils.ImageUtils;

import java.util.List;

public class SalesPromotionAdapter extends BaseAdapter {
    private List<SalesPromotion> data;
    private Context context;
    public SalesPromotionAdapter(List<SalesPromotion> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // Inflates and caches the child views only for a new row; a recycled row returns its
        // holder through getTag.
        if (convertView==null){
            holder=new viewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_salespromotion,null);
            holder.textView_sales_time= (TextView) convertView.findViewById(R.id.textView_sales_time);
            holder.textView_sales_typename= (TextView) convertView.findViewById(R.id.textView_sales_typename);
            holder.image_sales= (ImageView) convertView.findViewById(R.id.image_sales);
            holder.textView_arrow_right= (TextView) convertView.findViewById(R.id.textView_arrow_right);
            holder.textView_image_sales=(TextView) convertView.findViewById(R.id.textView_image_sales);
            convertView.setTag(holder);
        }else {
            holder= (viewHolder) convertView.getTag();
        }
        // The typeface is created from iconfont.ttf on every getView call, for new and recycled
        // rows alike, so the arrow text is drawn as a glyph from that font.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        holder.textView_arrow_right.setTypeface(iconfont);
        SalesPromotion salesPromotion=data.get(position);
        holder.textView_sales_time.setText(salesPromotion.getTime());
        holder.textView_sales_typename.setText(salesPromotion.getTitle());
        // The same ImageView is reused by recycled rows, so each bind hands it this row's image
        // source.
        ImageUtils.setImage(context,salesPromotion.getImage(),holder.image_sales);
        return convertView;
    }
    /**
     * Holds the child views found at inflation, so getView only sets text, font and image.
     */
    class viewHolder{
        public TextView textView_sales_typename;
        public TextView textView_sales_time;
        public ImageView image_sales;
        public TextView textView_arrow_right;
        public TextView textView_image_sales;
    }
}
