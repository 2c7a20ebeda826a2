/*
 * Collects a title and a body and posts them to ask.jsp through ApiTask, adding a category key for
 * 1:1 and PRD_SEQ for the other modes. An optional gallery image is decoded in onActivityResult
 * and uploaded at once. Only when doneUpload reports success is its URL kept in fileUrl, which
 * send then includes. Replies arrive through setCat, done and doneUpload, and deleteAtt answers
 * the delete confirmation. fileUrl and attBitmap are the attachment state that these methods
 * share.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;

import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes a lecture question (MODE "QNA"), a review ("EPILOGUE"), both for PRD_SEQ, or a 1:1
 * inquiry ("1:1") with its category. One image from the gallery can be attached; it is uploaded
 * first and its URL goes along with the post.
 */
public class WriteActivity extends Activity {

    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    private static final int REQ_IMAGE = 1;

    private String mode;
    private String prdSeq;
    private EditText titleInput;
    private EditText contentInput;
    private Spinner categorySpinner;
    private String[] categorySeqs;
    private ImageView attImage;
    private TextView deleteView;
    /**
     * Decoded image, held between the pick and the upload reply so that doneUpload can show it.
     */
    private Bitmap attBitmap;
    /**
     * URL of the uploaded image. An empty value means there is no attachment, and it is sent as an
     * empty file_url.
     */
    private String fileUrl = "";

    /**
     * The keyboard is hidden before any action runs. Back and delete only open PopupUtils dialogs
     * here and change no state themselves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);

            switch (v.getId()) {
                case R.id.img_back:
                    PopupUtils.writeCancelInfo();
                    break;
                case R.id.txt_att:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQ_IMAGE);
                    break;
                case R.id.txt_del:
                    PopupUtils.confirmDelete();
                    break;
                case R.id.txt_ok:
                    send();
                    break;
            }
        }
    };

    /**
     * Needs mode to be set. Every mode other than QNA and EPILOGUE gets the 1:1 title, and only
     * 1:1 shows the category spinner. The preview and the delete button start hidden until an
     * upload succeeds.
     */
    void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(clickListener);

        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        if (mode.equals("QNA")) {
            titleView.setText("학습 Q&A 작성");
        } else if (mode.equals("EPILOGUE")) {
            titleView.setText("수강후기 작성");
        } else {
            titleView.setText("1:1 문의하기");
        }

        categorySpinner = (Spinner) findViewById(R.id.spinner_cat);
        categorySpinner.setVisibility(mode.equals("1:1") ? View.VISIBLE : View.GONE);

        titleInput = (EditText) findViewById(R.id.input_title);
        titleInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentInput = (EditText) findViewById(R.id.input_cts);
        contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        TextView attView = (TextView) findViewById(R.id.txt_att);
        attView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        attView.setOnClickListener(clickListener);
        attImage = (ImageView) findViewById(R.id.img_att);
        attImage.setVisibility(View.GONE);
        deleteView = (TextView) findViewById(R.id.txt_del);
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteView.setVisibility(View.GONE);
        deleteView.setOnClickListener(clickListener);

        TextView okView = (TextView) findViewById(R.id.txt_ok);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        okView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        okView.setOnClickListener(clickListener);
    }

    /**
     * Posts the text, and the attachment's URL, to ask.jsp.
     */
    void send() {
        // Both fields are trimmed, so text made only of spaces counts as empty and stops the send
        // with a prompt.
        String title = titleInput.getText().toString().trim();
        String cts = contentInput.getText().toString().trim();

        if (title.equals("")) {
            PopupUtils.info("제목을 입력해 주세요.");
            return;
        }
        if (cts.equals("")) {
            PopupUtils.info("내용을 입력해 주세요.");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idnum", AppUtils.getIdnum(this, true));
        params.put("mode", mode);
        // The spinner position indexes categorySeqs directly, because setCat fills both arrays in
        // the same order. Before the categories arrive, or when nothing is selected, the empty key
        // is sent.
        if (mode.equals("1:1")) {
            String groupSeq = "";
            if (categorySeqs != null && categorySpinner.getSelectedItemPosition() >= 0) {
                groupSeq = categorySeqs[categorySpinner.getSelectedItemPosition()];
            }
            params.put("group_seq", groupSeq);
        } else {
            // For QNA and EPILOGUE, the PRD_SEQ extra is sent as it was read.
            params.put("prd_seq", prdSeq);
        }
        params.put("title", title);
        params.put("cts", cts);
        // file_url is always present in the post, and empty when there is no image.
        params.put("file_url", fileUrl);

        new ApiTask("ask.jsp", this, "ASK", params).execute();
    }

    /**
     * 1:1 categories.
     */
    public void setCat(String json) {
        // Unlike the FAQ categories in QActivity, there is no all-categories entry here, so
        // position 0 is the first real group. On a parse error the spinner gets no adapter.
        String[] names;
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray ja = new JSONArray(jo.getString("list"));
            names = new String[ja.length()];
            categorySeqs = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject j = ja.getJSONObject(i);
                categorySeqs[i] = j.getString("group_seq");
                names[i] = j.getString("group_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        categorySpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, names));
    }

    /**
     * "SUC" shows the confirmation, whose OK closes the screen.
     */
    public void done(String result) {
        // The flag is set before the popup opens, so the popup's OK can act on it. On failure it
        // is not set.
        if (result.equals("SUC")) {
            PopupUtils.m_pop_done = true;
            PopupUtils.info("등록되었습니다.");
        } else {
            PopupUtils.info("등록에 실패하였습니다.");
        }
    }

    /**
     * Reply to the image upload: on "SUC" the URL is kept for the post and the image is shown.
     */
    public void doneUpload(String result, String url) {
        // The preview uses the bitmap decoded before the upload. A failed upload drops that bitmap
        // but leaves any earlier fileUrl unchanged.
        if (result.equals("SUC")) {
            fileUrl = url;
            attImage.setImageBitmap(attBitmap);
            attImage.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            attBitmap = null;
            PopupUtils.info("이미지 첨부에 실패하였습니다.");
        }
    }

    /**
     * Removes the attachment; called when the delete confirm is answered with OK.
     */
    public void deleteAtt() {
        // Clears both the URL that send would post and the held bitmap, then hides the preview and
        // the delete button again.
        fileUrl = "";
        attBitmap = null;
        attImage.setImageDrawable(null);
        attImage.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content URI is handled. A cancelled pick does
        // nothing.
        if (requestCode == REQ_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                // The whole image is decoded into memory and the upload starts at once, while the
                // preview waits for doneUpload. An exception while opening, decoding or starting
                // the upload shows the attachment error instead.
                attBitmap = BitmapFactory.decodeStream(in);
                in.close();
                Logger.debug("WriteActivity, onActivityResult, image = " + uri);

                String url = "upload_image.jsp?idnum=" + AppUtils.getIdnum(this, true);
                new ApiTask(url, this, "UPLOAD_IMAGE2", attBitmap).execute();
            } catch (Exception e) {
                e.printStackTrace();
                PopupUtils.info("이미지 첨부에 실패하였습니다.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);

        mode = getIntent().getStringExtra("MODE");
        prdSeq = getIntent().getStringExtra("PRD_SEQ");
        initViews();

        // Only 1:1 needs categories. setCat fills the spinner when this reply arrives.
        if (mode.equals("1:1")) {
            new ApiTask("qgroups.jsp?qtype=1", this, "QGROUPS_1:1").execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks before the written text is dropped.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            PopupUtils.writeCancelInfo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PopupUtils.initPopup(this);
    }
}
