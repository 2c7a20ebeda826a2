/*
 * Feeds an ExpandableListView with audio content sections as groups and their sub items as
 * children, binding titles, a rounded teacher image, the duration and the playback progress.
 * Selection and playback state live on the model objects themselves, and getChildView reads those
 * flags to choose the selected, playing and progress styling. setSelectEffect marks the group and
 * child at the given positions and resets every progress to -1. After that, updateProgress writes
 * the position for one child. Both methods call notifyDataSetChanged so the list rebinds. A tap on
 * a child row goes to the OnItemSelectedListener with its group and child.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsSection;
import kr.co.pelvatix.mobile.audiocontentsroom.model.SubAudioContentsItem;
import kr.co.pelvatix.mobile.util.StringUtils;

public class AudioContentsExpandableAdapter extends BaseExpandableListAdapter{
    
    //===========================================================
    // General
    //===========================================================

    Context 					context;
    /**
     * Section list shared by reference with the caller. The adapter changes flags on its items in
     * place.
     */
    ArrayList<AudioContentsSection>	groups;

    //====================================================
    // Custom
    //====================================================
    // 선택된 대분류 아이템
    private AudioContentsSection selectedGroupItem = null;
    // 선택된 소분류 아이템
    private SubAudioContentsItem selectedChildItem = null;
    /**
     * Built once: a center crop, then corners rounded by 16 pixels, applied to every teacher
     * image.
     */
    private RequestOptions requestOptions = null;
    /**
     * May be null; the child click handler checks it before calling.
     */
    private OnItemSelectedListener listener = null;

    //===========================================================
    // Constructor
    //===========================================================
    public AudioContentsExpandableAdapter(Context context, ArrayList<AudioContentsSection> list, OnItemSelectedListener listener)
    {
        this.context = context;
        groups = list;
        this.listener = listener;

        requestOptions = new RequestOptions();
        requestOptions=requestOptions.transform(new CenterCrop(), new RoundedCorners(16));
    }

    //===========================================================
    // Override
    //===========================================================
    @Override
    public boolean areAllItemsEnabled() {

        return super.areAllItemsEnabled();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Positions index straight into the section list and its sub list, so positions out of
        // range throw. updateProgress also relies on this method.
        ArrayList<SubAudioContentsItem> subAudioContentsList = groups.get(groupPosition).subAudioContentsList;
        return subAudioContentsList.get(childPosition);
    }

    // Return a child view. You can load your custom layout here.
    public View getChildGenericView()
    {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return infalInflater.inflate(R.layout.audio_contents_child_item, null);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift whenever the data changes.
        return childPosition;
    }

    class ChildHolder
    {
        LinearLayout totalLayout;
        TextView descNumber;
        TextView contentTitle;
        TextView subTitle;
        ImageView nowPlaying;
        LinearLayout durationLayout;
        TextView progressView;
        TextView durationView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent)
    {
        final ChildHolder holder;

        if (convertView == null) {
            convertView = getChildGenericView();
            holder = new ChildHolder();

            holder.totalLayout = (LinearLayout)convertView.findViewById(R.id.total_layout);
            holder.descNumber = (TextView)convertView.findViewById(R.id.desc_number);
            holder.contentTitle = (TextView)convertView.findViewById(R.id.title);
            holder.subTitle = (TextView)convertView.findViewById(R.id.sub_title);
            holder.nowPlaying = (ImageView)convertView.findViewById(R.id.now_playing);
            holder.durationLayout = (LinearLayout)convertView.findViewById(R.id.duration_layout);
            holder.progressView = (TextView)convertView.findViewById(R.id.progress);
            holder.durationView = (TextView)convertView.findViewById(R.id.duration);

            convertView.setTag(holder);
        }
        else {
            holder = (ChildHolder)convertView.getTag();
        }

        final AudioContentsSection group = groups.get(groupPosition);
        final SubAudioContentsItem item = group.subAudioContentsList.get(childPosition);

        // A new listener is attached on each bind so that a recycled row reports the group and
        // item of its current position.
        holder.totalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.selectedItem(group, item);
                }
            }
        });

        String desc_number = "";
        // Shows the one-based index padded to two digits: numbering_desc_index 4 gives "05." and
        // 11 gives "12.".
        desc_number = String.format("%02d", item.numbering_desc_index + 1) + ".";
        holder.descNumber.setText(desc_number);
        holder.contentTitle.setText(item.title);
        holder.subTitle.setText(item.sub_title);

        // Items that meet the learn condition get a check icon to the right of the title and a
        // selected row state. The else branch resets both for recycled rows.
        if(item.is_satisfied_learn_condition){
            holder.contentTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.playlist_icon_check,0);
            holder.totalLayout.setSelected(true);
        }
        else {
            holder.contentTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.totalLayout.setSelected(false);
        }

        // duration goes to formattingTime as is, while progress further down is divided by 1000
        // first.
        String durationStr = StringUtils.formattingTime(item.duration);
        holder.durationView.setText(durationStr);
        //====================================================================


        if(item.is_selected){
            // Selected rows highlight the number and the title. The playing case also highlights
            // progress and duration and shows the animated icon.
            holder.descNumber.setSelected(true);
            holder.contentTitle.setSelected(true);

            //재생 중
            if(item.is_playing){
                holder.progressView.setVisibility(View.VISIBLE);

                holder.progressView.setSelected(true);
                holder.durationView.setSelected(true);

                // A progress of -1, set by setSelectEffect until the first updateProgress, hides
                // the progress text. Any other value is divided by 1000 with integer truncation,
                // so 65400 becomes 65 before formatting. A slash is appended so the text reads
                // ahead of the duration.
                if (item.progress >= 0) {
                    int progid = (int)item.progress /1000;
                    durationStr = StringUtils.formattingTime(progid);
                    holder.progressView.setText(durationStr + "/");
                }
                else {
                    holder.progressView.setVisibility(View.GONE);
                }

                //재생 gif 적용
                holder.nowPlaying.setVisibility(View.VISIBLE);
                // The animated playing icon has a checked variant for items that meet the learn
                // condition.
                if(item.is_satisfied_learn_condition){
                    Glide.with(holder.nowPlaying.getContext())
                            .asGif()
                            .load(R.raw.playlist_icon_playing_check)
                            .into(holder.nowPlaying);
                }
                else {
                    Glide.with(holder.nowPlaying.getContext())
                            .asGif()
                            .load(R.raw.playlist_icon_playing)
                            .into(holder.nowPlaying);
                }

                // Returns early so the playing icon stays visible and progress and duration keep
                // their selected state. The shared tail below would undo both.
                return convertView;
            }
            // 선택되었으나 재생 중이 아닌 경우
            else {
                // Selected but not playing: progress is shown, and control then falls through to
                // the tail, which hides the icon and clears the highlight on progress and
                // duration.
                holder.progressView.setVisibility(View.VISIBLE);

                if (item.progress >= 0) {
                    int progid = (int)item.progress /1000;
                    durationStr = StringUtils.formattingTime(progid);
                    holder.progressView.setText(durationStr + "/");
                }
                else {
                    holder.progressView.setVisibility(View.GONE);
                }
            }

        }
        // select 되지 않았을 경우
        else {
            // Unselected rows drop the number and title highlight and hide progress, leaving only
            // the duration.
            holder.descNumber.setSelected(false);
            holder.contentTitle.setSelected(false);

            // progress 감추기
            holder.progressView.setVisibility(View.GONE);

        }

        // Every path except the playing one ends here, so a recycled row that was playing loses
        // its icon and highlight.
        holder.nowPlaying.setVisibility(View.GONE);


        holder.progressView.setSelected(false);
        holder.durationView.setSelected(false);


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        ArrayList<SubAudioContentsItem> subAudioContentsList = groups.get(groupPosition).subAudioContentsList;
        return subAudioContentsList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    class GroupHolder
    {
        LinearLayout totalLayout;
        ImageView teacherImage;
        TextView groupTitle;
        TextView lectureSize;
        TextView descIncludeVoiceList;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent)
    {
        final GroupHolder holder;

        if (convertView == null) {
            convertView = getParentGenericView();

            holder = new GroupHolder();
            holder.totalLayout = (LinearLayout)convertView.findViewById(R.id.total_layout);
            holder.teacherImage = (ImageView)convertView.findViewById(R.id.teacher_image);
            holder.groupTitle = (TextView)convertView.findViewById(R.id.title);
            holder.lectureSize = (TextView)convertView.findViewById(R.id.lecture_size);
            holder.descIncludeVoiceList = (TextView)convertView.findViewById(R.id.desc_include_voice_list);

            convertView.setTag(holder);
        }
        else {
            holder = (GroupHolder)convertView.getTag();
        }

        ExpandableListView mExpandableListView = (ExpandableListView) parent;

        final AudioContentsSection group = groups.get(groupPosition);

        boolean isSelected = group.isSelected;

        // Glide loads the section's teacher image url with the shared crop and rounded-corner
        // options.
        Glide.with(holder.teacherImage.getContext())
                .load(group.rectangle_teacher_image_url)
                .apply(requestOptions)
                .into(holder.teacherImage);

        holder.groupTitle.setText(group.title);

        // Fills the lecture count, passed as a string, into the format of the string resource.
        String lectureSize = String.format(context.getString(R.string.audio_contents_room_activity_string09), String.valueOf(group.lecture_size));
        holder.lectureSize.setText(lectureSize);

        // The voice list note shows only when the section has at least one voice item.
        if (group.voice_list_size > 0) {
            holder.descIncludeVoiceList.setVisibility(View.VISIBLE);
        }
        else {
            holder.descIncludeVoiceList.setVisibility(View.GONE);
        }


        return convertView;
    }

    // Return a group view. You can load your custom layout here.
    public View getParentGenericView() {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return infalInflater.inflate(R.layout.audio_contents_item, null);
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, which change when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Children report as selectable, but row taps are handled by the listener on totalLayout
        // in getChildView.
        return true;
    }




    @Override
    public void onGroupCollapsed(int groupPosition) {

        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

        super.onGroupExpanded(groupPosition);
    }

    //========================================================================
    // Custom
    //========================================================================
    public AudioContentsSection getSelectedGroupItem() {
        // Set only by setSelectEffect. It stays null before the first call, or when the positions
        // given match no section.
        return selectedGroupItem;
    }

    public SubAudioContentsItem getSelectedChildItem() {
        return selectedChildItem;
    }

    /**
     * Clears both selections, then walks every section and child. Only the section at
     * selectedGroupPos and the child at selectedChildPos inside it are marked, and every other one
     * is cleared. For example, (1, 2) marks section 1 and its third child, while (-1, -1) clears
     * everything. synchronized only serializes calls to this method on the same adapter.
     */
    public synchronized void setSelectEffect(int selectedGroupPos, int selectedChildPos){
        selectedGroupItem = null;
        selectedChildItem = null;

        for(int i=0;i<groups.size();i++){
            AudioContentsSection g_item = groups.get(i);
            if(i==selectedGroupPos){
                selectedGroupItem = g_item;
                g_item.isSelected = true;
            }
            else {
                g_item.isSelected = false;
            }

            ArrayList<SubAudioContentsItem> list = g_item.subAudioContentsList;

            for(int j=0;j<list.size();j++){
                SubAudioContentsItem c_item = list.get(j);
                if(i==selectedGroupPos && j==selectedChildPos){
                    selectedChildItem = c_item;
                    c_item.is_selected = true;
                }
                else {
                    c_item.is_selected = false;
                }

                // Resetting progress on every child means no earlier position is shown for the
                // newly selected item until updateProgress runs.
                c_item.progress = -1l;
            }
        }

        notifyDataSetChanged();
    }

    public void updateProgress(int groupPos, int childPos, int pos) {

        SubAudioContentsItem child = (SubAudioContentsItem)getChild(groupPos, childPos);
        // pos is stored unchanged and divided by 1000 only when shown, so 90000 is displayed as
        // formattingTime(90). Each update rebinds all visible rows through notifyDataSetChanged.
        child.progress = pos;

        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener {
        /**
         * Receives the section and item of a tapped row. The adapter does not change selection
         * itself on a tap; that needs setSelectEffect.
         */
        void selectedItem(AudioContentsSection group, SubAudioContentsItem child);
    }
}
