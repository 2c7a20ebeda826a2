/*
 * Lists push notifications, one item_push row per Notification2, with each row's views held by a
 * ViewHolder bound through ButterKnife. bindView resets the recycled row, fills the title,
 * message, date and optional photo, and tints unread rows. The message is collapsed to three lines
 * with "..." or shown in full, depending on the item's isEllipsis flag. Tapping the row flips that
 * flag. For an unread item, the tap also reports it as read to the server, then clears the tint
 * and lowers MainActivity's unread count.
 */
package kr.co.pelvatix.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.List;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.network.model.NotificationList;

import org.json.JSONObject;

public class PushListAdapter extends ArrayAdapter<NotificationList.Notification2>
{
    public PushListAdapter(Context context, List<NotificationList.Notification2> data) {
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so this call does not apply layout parameters from the XML
            // root.
            convertView = View.inflate(getContext(), R.layout.item_push, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

    public static class ViewHolder {
        View itemView;
        @BindView(R.id.txt_title) TextView titleTextView;
        @BindView(R.id.txt_msg) TextView msgTextView;
        @BindView(R.id.img_photo) ImageView photoImageView;
        @BindView(R.id.txt_date) TextView dateTextView;
        /**
         * Listener added by the latest bindView, kept so the next bind can remove it before adding
         * its own.
         */
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ViewHolder(View convertView) {
            itemView = convertView;
            ButterKnife.bind(this, convertView);
        }

        /**
         * Clears state a recycled row may carry from its previous item: the photo and the unread
         * tint.
         */
        private void reset() {
            photoImageView.setVisibility(View.GONE);
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(android.R.color.white));
        }

        public void bindView(NotificationList.Notification2 item) {
            reset();

            // Normalizes breaks so CRLF, </br> and </ br> all end as CRLF, e.g. "a</br>b</ br>c"
            // becomes "a\r\nb\r\nc".
            String replaced = item.content;
            replaced = replaced.replace("\r\n", "</br>");
            replaced = replaced.replace("</br>", "\r\n");
            replaced = replaced.replace("</ br>", "\r\n");

            titleTextView.setText(item.title);
            msgTextView.setText(replaced);

            if (item.read_yn.equals("N")) {
                // 읽지 않은 푸쉬인 경우 배경색깔을 변경해 준다.
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.class_list_selected_color));
            }
            // Runs before the view is laid out with the new text, so when collapsed the line count
            // may still be stale; the listener below repeats the call after layout.
            updateMessage(item);

            // The listener stays attached while the line limit is unlimited (expanded). It removes
            // itself only after updateMessage has set maxLines to 3. Each bind replaces the
            // listener left by the previous bind.
            if (layoutListener != null) {
                msgTextView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Once the line limit is in effect, re-apply the ellipsis with the measured layout
                            if(TextViewCompat.getMaxLines(msgTextView) != Integer.MAX_VALUE) {
                                msgTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                updateMessage(item);
                            }
                        }
                    };
            msgTextView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            msgTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 텍스트를 선택한 경우, selection 범위가 -1~-1이 아니므로 구분이 가능하다.
                    if (msgTextView.getSelectionStart() == -1 && msgTextView.getSelectionEnd() == -1) {
                        itemView.performClick();
                    }
                }
            });
            dateTextView.setText(item.getRegistDate());

            // An empty or null photo leaves the image hidden by reset.
            if (!TextUtils.isEmpty(item.photo)) {
                photoImageView.setVisibility(View.VISIBLE);
                Picasso.with(itemView.getContext())
                        .load(item.photo)
                        .into(photoImageView);
            }

            // 토글링하게함.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collapsed flag lives on the data item, so it survives row recycling and
                    // is applied again by the next bindView.
                    item.isEllipsis = !item.isEllipsis;
                    updateMessage(item);

                    // Only unread items trigger the server update; the local read flag, the tint
                    // and the count change only when the callback runs.
                    if (item.read_yn.equals("N")) {
                        RestClient.PushApi.updatePushReadYn(item.log_seq, new RestClient.ResultCallback() {
                            @Override
                            public void execute(JSONObject result) {
                                item.read_yn = "Y";
                                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(android.R.color.white));
                                MainActivity.decreasePushNewCount();
                            }
                        });
                    }
                }
            });
        }

        /**
         * When collapsed, it works on the text already in the view. It caps maxLines at 3 and, if
         * the text lays out longer, cuts it at the end of the third line, drops a trailing newline
         * and appends "...". getLineCount is 0 before a layout exists, so nothing is cut until the
         * layout listener calls again.
         */
        private void updateMessage(NotificationList.Notification2 item) {
            String replaced = item.content;
            replaced = replaced.replace("\r\n", "</br>");
            replaced = replaced.replace("</br>", "\r\n");
            replaced = replaced.replace("</ br>", "\r\n");
            if (item.isEllipsis) {

                msgTextView.setMaxLines(3);

                if (msgTextView.getLineCount() > 3) {
                    String ellipsizedText = msgTextView.getText().toString();
                    // Example: if the third line ends at offset 120 and character 119 is a
                    // newline, the text becomes the first 119 characters plus "..."; if that still
                    // wraps past three lines, it becomes the first 117 characters plus "...".
                    int ellipsizedTextLength = msgTextView.getLayout().getLineEnd(2);

                    String result = msgTextView.getText().subSequence(0, ellipsizedTextLength).toString();
                    if (msgTextView.getText().subSequence(ellipsizedTextLength-1, ellipsizedTextLength).toString().equals("\n")) {
                        result = msgTextView.getText().subSequence(0, ellipsizedTextLength-1).toString();
                    }
                    result += "...";

                    msgTextView.setText(result);
                    if (msgTextView.getLineCount() > 3) {
                        msgTextView.setText(ellipsizedText);
                        String newText = msgTextView.getText().subSequence(0, ellipsizedTextLength - 3) + "...";
                        msgTextView.setText(newText);
                    }
                }
            } else {
                // Expanded: full normalized text with no line cap, which keeps the layout listener
                // from removing itself.
                msgTextView.setText(replaced);
                msgTextView.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }
}
