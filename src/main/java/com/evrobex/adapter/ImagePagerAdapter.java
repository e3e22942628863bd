/*
 * Turns banner image URLs into ImageViews for a carousel, loading each with Glide and giving each
 * its own click handler. imageUrls, linkUrls and banners are parallel lists read at the same
 * index, and getPosition maps an adapter position onto that index. With infinite looping the count
 * is Integer.MAX_VALUE so the carousel can keep advancing, and every position wraps back onto the
 * real images by modulo.
 */
package com.evrobex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrobex.bean.BannerBean;
import com.evrobex.ztofficesystem.QiangGouActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图适配器（补写）：每张图一个 ImageView；无限循环时位置对图片数取模。
 * 点击：type 为 "2" 的是限时抢购，打开 QiangGouActivity；其它用浏览器打开链接。
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imageUrls, linkUrls;
	private List<BannerBean> banners;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, ArrayList<String> imageUrls,
			ArrayList<String> linkUrls, List<BannerBean> banners) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.linkUrls = linkUrls;
		this.banners = banners;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// An empty list reports zero even in loop mode, which also keeps getPosition from taking a
		// modulo by zero.
		if (imageUrls.size() == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrls.size();
	}

	private int getPosition(int position) {
		// Example: with 3 images, position 7 maps to 7 % 3 = 1.
		return isInfiniteLoop ? position % imageUrls.size() : position;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; a new ImageView gets center-crop scaling only when it
		// is first created.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		final int pos = getPosition(position);
		Glide.with(context).load(imageUrls.get(pos)).centerCrop().into(img);
		// The handler captures the wrapped index pos, so it reads the banner type and link that
		// belong to this image.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("2".equals(banners.get(pos).getType())) {
					// 限时抢购，和首页其它入口一样关闭首页
					context.startActivity(new Intent(context, QiangGouActivity.class));
					((Activity) context).finish();
				} else {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrls.get(pos))));
				}
			}
		});
		return img;
	}
}
