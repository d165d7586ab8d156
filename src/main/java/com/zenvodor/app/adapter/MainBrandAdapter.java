/*
 * Reuses MainCateAdapter's grid-cell binding unchanged, as a separate type for the brand grid.
 */
package com.zenvodor.app.adapter;

import android.content.Context;

import com.zenvodor.app.domin.Category;

import java.util.List;

/**
 * 首页品牌宫格：与分类宫格相同的图片 + 名称，点击在MainFragment中处理
 */
public class MainBrandAdapter extends MainCateAdapter {

    public MainBrandAdapter(List<Category> data, Context context) {
        super(data, context);
    }
}
