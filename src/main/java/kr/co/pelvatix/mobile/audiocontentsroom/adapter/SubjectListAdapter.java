/*
 * Shows a flat list of audio content summaries, one row each with a title, a lecture count, a
 * voice list note and a rounded teacher image. The whole list is replaced through setList, which
 * redraws the rows. Tapping either the row's touch area or its play list button calls
 * OnSubjectClickListener with the same summary and position, so both act as one action.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsSummary;

public class SubjectListAdapter extends BaseAdapter{

    //============================================================
    // Interface
    //============================================================
    public interface OnSubjectClickListener{
        /**
         * Receives the summary and its row position. Both tap targets in getView call it with
         * identical arguments.
         */
        public void onClickSubject(AudioContentsSummary item, int position);
    }

    //==========================================================
    // View Holder
    //==========================================================
    class SubjectHolder {
        LinearLayout totalLayout = null;
        LinearLayout touchLayout = null;
        ImageView teacherImage = null;
        TextView subjectTitle = null;
        TextView lectureSize = null;
        TextView descIncludeVoiceList = null;
        Button goPlayListButton = null;
    }

    private Context context = null;
    /**
     * Starts empty, so getCount returns 0 until setList is called.
     */
    private ArrayList<AudioContentsSummary> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * A center crop, then corners rounded by 16 pixels, reused for every teacher image.
     */
    private RequestOptions requestOptions = null;
    private OnSubjectClickListener listener = null;

    //==========================================================
    // Constructor
    //==========================================================

    public SubjectListAdapter(Context con, OnSubjectClickListener l){

        listener = l;
        context = con;
        // The inflater is fetched once here and reused by each getView call.
        inflater = ((LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        requestOptions = new RequestOptions();
        requestOptions=requestOptions.transform(new CenterCrop(), new RoundedCorners(16));
    }

    //===========================================================
    // Override
    //===========================================================

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // Positions at or past the end return null instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow list order and change when setList swaps the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is made on each call. It is kept only for a new row, while a recycled row
        // takes the holder stored in its tag.
        SubjectHolder holder = new SubjectHolder();

        if (convertView == null) {
            // Inflated without a parent, as the expandable adapter does for its rows.
            convertView = inflater.inflate(R.layout.audio_contents_play_list_item, null);

            holder.totalLayout = (LinearLayout)convertView.findViewById(R.id.total_layout);
            holder.touchLayout = (LinearLayout)convertView.findViewById(R.id.touch_layout);
            holder.teacherImage = (ImageView)convertView.findViewById(R.id.teacher_image);
            holder.subjectTitle = (TextView)convertView.findViewById(R.id.title);
            holder.lectureSize = (TextView)convertView.findViewById(R.id.lecture_size);
            holder.descIncludeVoiceList = (TextView)convertView.findViewById(R.id.desc_include_voice_list);
            holder.goPlayListButton = (Button)convertView.findViewById(R.id.go_play_list);

            convertView.setTag(holder);
        } else {
            holder = (SubjectHolder)convertView.getTag();
        }

        final AudioContentsSummary subject = list.get(position);

        // Listeners are replaced on every bind so that a recycled row reports its current summary
        // and position.
        holder.touchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickSubject(subject, position);
                }
            }
        });

        holder.goPlayListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickSubject(subject, position);
                }
            }
        });

        holder.subjectTitle.setText(subject.getValue_title());

        // Fills the lecture count, passed as a string, into the format of the string resource.
        String lectureSize = String.format(context.getString(R.string.audio_contents_room_activity_string09), String.valueOf(subject.getValue_lecture_size()));
        holder.lectureSize.setText(lectureSize);

        // The voice list note appears only when the summary has at least one voice item.
        if (subject.getValue_voice_list_size() > 0) {
            holder.descIncludeVoiceList.setVisibility(View.VISIBLE);
        }
        else {
            holder.descIncludeVoiceList.setVisibility(View.GONE);
        }

        Glide.with(holder.teacherImage.getContext())
                .load(subject.getValue_rectangle_teacher_image_url())
                .apply(requestOptions)
                .into(holder.teacherImage);

        return convertView;
    }

    //======================================================================
    // Custom
    //======================================================================
    public void setList(ArrayList<AudioContentsSummary> newList){
        // Keeps the caller's list itself, not a copy, so later changes to it show whenever the
        // adapter next redraws.
        list = newList;
        notifyDataSetChanged();
    }
}
