/*
 * Feeds a list of code strings into a list view, recycling row views through a holder so each row
 * inflates its layout only once.
 */
package com.oblenex.qnb.model.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenex.qnb.R;

import java.util.List;

public class CodeAdapter extends BaseAdapter {
	
	private List<String> codes;
	private Context context;
	/**
	 * Shared field reused by every getView call; it only ever points at the holder of the row
	 * currently being bound.
	 */
	CodeViewHolder holder;
	
	public CodeAdapter(Context context, List<String> codes) {
		this.context = context;
		this.codes = codes;
	}
	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return codes == null ? 0 : codes.size();
	}
	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//1.1 检验cache:查看Cache中是否存在，如果存在直接使用Cache中的View，不存在新建

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.movie_detail_item, null);
			holder = new CodeViewHolder();
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.rela_code);
			holder.codeText = (TextView)convertView.findViewById(R.id.code_text);
			convertView.setTag(holder);
			
		}else{
			holder = (CodeViewHolder)convertView.getTag();
		}
		
		// Rebinds the text on every call, since a recycled row still shows the code of the
		// position it held before.
		holder.codeText.setText(codes.get(position).toString());
		return convertView;
	}

	public class CodeViewHolder{
		TextView codeText;
		RelativeLayout layout;
	}

}
