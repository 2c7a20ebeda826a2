/*
 * Backs a notice list with five parallel lists, filled from a JSON payload by add, with one entry
 * per notice at the same index in each list. getView binds a row's title and date and puts a
 * colored tag before the title of pinned notices. It also makes a click on the row open AActivity
 * in NOTICE mode, passing that notice's fields as extras. When a logged-in user clicks a new
 * notice, its new flag is cleared and MainActivity's refresh is called, so the lists are state
 * shared between add and the click handlers made in getView.
 */
package kr.co.pelvatix.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.AActivity;
import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter {
	
	/**
	 * Serves as the Intent context, the preference lookup context and the target of refresh after
	 * a notice is read.
	 */
	private MainActivity activity;
	/**
	 * Index i in all five lists describes the same notice, and getCount uses the size of seqs, so
	 * the lists must stay equal in length.
	 */
	private ArrayList<String> seqs;
	private ArrayList<String> titles;
	private ArrayList<String> dates;
	private ArrayList<Boolean> newFlags;
	private ArrayList<Boolean> topFlags;
	
	/**
	 * Holds only the row most recently bound and is overwritten on every getView call; each row
	 * keeps its own holder in its view's tag.
	 */
	private ViewHolder viewHolder;
	private class ViewHolder
	{
		RelativeLayout body;
		TextView title;
		TextView date;
    }
	
	public NoticeAdapter(MainActivity _activity)	{
        activity = _activity;
        seqs = new ArrayList<String>();
        titles = new ArrayList<String>();
        dates = new ArrayList<String>();
        newFlags = new ArrayList<Boolean>();
        topFlags = new ArrayList<Boolean>();
    }
	
	// Returns true if any notice parsed before a failure is marked new.
	public boolean add(String _nowait)	{
		JSONArray nowait;
		boolean has_new = false;
		// The payload must be an object whose "list" value is a JSON array or a string of one.
		try { JSONObject jobj = new JSONObject(_nowait);
			nowait = new JSONArray(jobj.getString("list"));
			for ( int i = 0; i < nowait.length(); ++i )
			{
				JSONObject alarm = nowait.getJSONObject(i);
				int seq = alarm.getInt("seq");
				String title = alarm.getString("title");
				String date = alarm.getString("date");
				boolean is_new = alarm.getBoolean("is_new");
				boolean is_top = alarm.getBoolean("is_top");
				// Nothing is added until all five fields of this item have been read, so a missing
				// or mistyped field ends the loop without making the lists unequal. The seq is
				// stored as a decimal string, for example 42 becomes "42".
				seqs.add((new Integer(seq)).toString());
				titles.add(title);
				dates.add(date);
				if ( is_new ) has_new = true;
				newFlags.add(is_new);
				topFlags.add(is_top);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return has_new;
    }
	
    @Override
    public int getCount() {
        return seqs.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the notice's seq string rather than a record, and the id is simply the
        // position.
        return seqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final Context context = parent.getContext();
        // A null convertView means a fresh row must be inflated, while a recycled row brings its
        // holder back through its tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notice_item, parent, false);
            viewHolder = new ViewHolder();
            
            viewHolder.body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
            viewHolder.title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.txt_date);
            
            convertView.setTag(viewHolder);    
        }
        else
        {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Size and typeface are set on every bind, whether the row was just inflated or recycled.
        viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        viewHolder.title.setTypeface(AppUtils.m_regular);
        // Pinned notices are rendered from HTML so the prefix can carry its own color, while other
        // titles are set as plain text.
        if ( topFlags.get(position) ) 
        {
        	String title = "<font color='#3db4e6'>[필독]</font> " + titles.get(position);
        	viewHolder.title.setText(Html.fromHtml(title));
        }
        else viewHolder.title.setText(titles.get(position));
        viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        viewHolder.date.setTypeface(AppUtils.m_regular);
        viewHolder.date.setText(dates.get(position));

        viewHolder.body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean logined = AppPreferences.getPrefBoolean(activity, "G_LOGGED_IN");
				Intent intent = new Intent(activity, AActivity.class);
				intent.putExtra("MODE", "NOTICE");
				intent.putExtra("SEQ", seqs.get(position));
				intent.putExtra("TITLE", titles.get(position));
				intent.putExtra("DATE", dates.get(position));
				intent.putExtra("IS_NEW", newFlags.get(position));
				intent.putExtra("IS_TOP", topFlags.get(position));
				activity.startActivity(intent);
				// The flag is cleared only after the Intent was built, so the IS_NEW extra still
				// carries true for this click.
				if ( logined && newFlags.get(position) )
				{
					newFlags.set(position, false);
					activity.refresh();
				}
			}
		});
        
        return convertView;
    }



}
