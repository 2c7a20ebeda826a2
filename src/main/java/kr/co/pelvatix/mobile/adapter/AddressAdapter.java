/*
 * Backs a list of postal address search results held in the shared AppUtils lists m_zip, m_jibun
 * and m_doro, which are read at the same index and so must line up. Each row shows a zip code with
 * a jibun line and a doro line. Tapping either line marks it, clears the previous mark and passes
 * the zip and the chosen line to the ProfileActivity through selectAddress. The mark lives in two
 * parallel Boolean lists plus selectedPosition, and getView reads them to color the row.
 */
package kr.co.pelvatix.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.ProfileActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;

public class AddressAdapter extends BaseAdapter {

	private AddressHolder holder;
	
	private ProfileActivity activity;
	/**
	 * One flag per row, filled when the adapter is built, so m_zip must keep the same size while
	 * this adapter is in use.
	 */
	private ArrayList<Boolean> jibunSelected;
	private ArrayList<Boolean> doroSelected;
	/**
	 * Row holding the current mark, or -1 before the first tap. Across both flag lists at most one
	 * entry is ever true.
	 */
	private int selectedPosition = -1;
	
	public AddressAdapter(ProfileActivity activity) {
		this.activity = activity;
		
		jibunSelected = new ArrayList<Boolean>();
		doroSelected = new ArrayList<Boolean>();
		
		for (int i=0; i<AppUtils.m_zip.size(); i++) {
			jibunSelected.add(false);
			doroSelected.add(false);
		}
	}
	
	@Override
	public int getCount() {
		return AppUtils.m_zip.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0, because rows are bound straight from the AppUtils lists by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
        // Inflates and caches the child views only for a new row. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.zip_item, parent, false);
            holder = new AddressHolder();
            
            holder.zipView = (TextView) convertView.findViewById(R.id.txt_zip);
            holder.jibunView = (TextView) convertView.findViewById(R.id.txt_jibun);
            holder.doroView = (TextView) convertView.findViewById(R.id.txt_doro);
            
            holder.jibunImageView = (TextView) convertView.findViewById(R.id.img_jibun);
            holder.doroImageView = (TextView) convertView.findViewById(R.id.img_doro);

            convertView.setTag(holder);
        } else {
        	holder = (AddressHolder)convertView.getTag();
        }
		
        // Size, typeface and color are set on every bind because a recycled row keeps whatever its
        // previous position left.
        holder.zipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        holder.zipView.setTypeface(AppUtils.m_regular);
        holder.zipView.setText(AppUtils.m_zip.get(position));
        
        holder.doroView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        holder.doroView.setTypeface(AppUtils.m_regular);
        holder.doroView.setText(AppUtils.m_doro.get(position));
        
        holder.jibunView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        holder.jibunView.setTypeface(AppUtils.m_regular);
        holder.jibunView.setText(AppUtils.m_jibun.get(position));
        
        holder.doroImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        holder.doroImageView.setTypeface(AppUtils.m_regular);
        
        holder.jibunImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        holder.jibunImageView.setTypeface(AppUtils.m_regular);
        
        // The zip takes the highlight color when either line of the row is marked. Each address
        // line is highlighted only for its own flag.
        if (doroSelected.get(position) || jibunSelected.get(position)) {
        	holder.zipView.setTextColor(Color.parseColor("#FFC74040"));
        } else {
        	holder.zipView.setTextColor(Color.parseColor("#FF3db4e6"));
        }
        
        if (doroSelected.get(position)) {
        	holder.doroView.setTextColor(Color.parseColor("#FFC74040"));
        } else {
        	holder.doroView.setTextColor(Color.parseColor("#FF363639"));
        }
        
        if (jibunSelected.get(position)) {
        	holder.jibunView.setTextColor(Color.parseColor("#FFC74040"));
        } else {
        	holder.jibunView.setTextColor(Color.parseColor("#FF363639"));
        }
        
        holder.jibunView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clears both flags of the previous row so that only one line in the list stays
				// marked. The new colors appear when rows are next bound.
				if (selectedPosition != -1) {
					jibunSelected.set(selectedPosition, false);
					doroSelected.set(selectedPosition, false);
				}
				
				jibunSelected.set(position, true);
				selectedPosition = position;
				
				activity.selectAddress(AppUtils.m_zip.get(position), AppUtils.m_jibun.get(position));
			}
		});
        
        holder.doroView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (selectedPosition != -1) {
					doroSelected.set(selectedPosition, false);
					jibunSelected.set(selectedPosition, false);
				}
				
				doroSelected.set(position, true);
				selectedPosition = position;
				
				// The doro tap mirrors the jibun tap but sends the doro line with the zip.
				activity.selectAddress(AppUtils.m_zip.get(position), AppUtils.m_doro.get(position));
			}
		});
		
		return convertView;
	}
	
	private class AddressHolder {
		TextView zipView;
		TextView doroView;
		TextView jibunView;
        TextView doroImageView;
        TextView jibunImageView;
    }

}
