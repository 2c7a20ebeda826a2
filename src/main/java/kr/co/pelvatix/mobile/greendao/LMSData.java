package kr.co.pelvatix.mobile.greendao;

/**
 * Entity mapped to table "LMSDATA": one play log of a media content, kept per user until it is sent.
 */
public class LMSData {

    private Long id;
    private Long user_id;
    private Long duration;
    private Long last_play_at;
    private String media_content_key;
    private Long play_time;
    private Long playtime_percent;
    private Long start_at;
    private String user_id_string;
    private String uval0;
    private String uval1;
    private String uval2;
    private String uval3;
    private String uval4;
    private String uval5;
    private String uval6;
    private int section_play_time;
    private int accumulated_section_play_time;

    public LMSData(Long id, Long user_id, Long duration, Long last_play_at, String media_content_key, Long play_time, Long playtime_percent, Long start_at, String user_id_string, String uval0, String uval1, String uval2, String uval3, String uval4, String uval5, String uval6, int section_play_time, int accumulated_section_play_time) {
        this.id = id;
        this.user_id = user_id;
        this.duration = duration;
        this.last_play_at = last_play_at;
        this.media_content_key = media_content_key;
        this.play_time = play_time;
        this.playtime_percent = playtime_percent;
        this.start_at = start_at;
        this.user_id_string = user_id_string;
        this.uval0 = uval0;
        this.uval1 = uval1;
        this.uval2 = uval2;
        this.uval3 = uval3;
        this.uval4 = uval4;
        this.uval5 = uval5;
        this.uval6 = uval6;
        this.section_play_time = section_play_time;
        this.accumulated_section_play_time = accumulated_section_play_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getLast_play_at() {
        return last_play_at;
    }

    public void setLast_play_at(Long last_play_at) {
        this.last_play_at = last_play_at;
    }

    public String getMedia_content_key() {
        return media_content_key;
    }

    public void setMedia_content_key(String media_content_key) {
        this.media_content_key = media_content_key;
    }

    public Long getPlay_time() {
        return play_time;
    }

    public void setPlay_time(Long play_time) {
        this.play_time = play_time;
    }

    public Long getPlaytime_percent() {
        return playtime_percent;
    }

    public void setPlaytime_percent(Long playtime_percent) {
        this.playtime_percent = playtime_percent;
    }

    public Long getStart_at() {
        return start_at;
    }

    public void setStart_at(Long start_at) {
        this.start_at = start_at;
    }

    public String getUser_id_string() {
        return user_id_string;
    }

    public void setUser_id_string(String user_id_string) {
        this.user_id_string = user_id_string;
    }

    public String getUval0() {
        return uval0;
    }

    public void setUval0(String uval0) {
        this.uval0 = uval0;
    }

    public String getUval1() {
        return uval1;
    }

    public void setUval1(String uval1) {
        this.uval1 = uval1;
    }

    public String getUval2() {
        return uval2;
    }

    public void setUval2(String uval2) {
        this.uval2 = uval2;
    }

    public String getUval3() {
        return uval3;
    }

    public void setUval3(String uval3) {
        this.uval3 = uval3;
    }

    public String getUval4() {
        return uval4;
    }

    public void setUval4(String uval4) {
        this.uval4 = uval4;
    }

    public String getUval5() {
        return uval5;
    }

    public void setUval5(String uval5) {
        this.uval5 = uval5;
    }

    public String getUval6() {
        return uval6;
    }

    public void setUval6(String uval6) {
        this.uval6 = uval6;
    }

    public int getSection_play_time() {
        return section_play_time;
    }

    public void setSection_play_time(int section_play_time) {
        this.section_play_time = section_play_time;
    }

    public int getAccumulated_section_play_time() {
        return accumulated_section_play_time;
    }

    public void setAccumulated_section_play_time(int accumulated_section_play_time) {
        this.accumulated_section_play_time = accumulated_section_play_time;
    }
}
