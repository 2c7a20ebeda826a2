/*
 * Plain data holder for one row: an item's ids, position, key and play list type, plus a user id
 * and three spare text columns. Its only code is the constructors, getters and setters.
 */
package kr.co.pelvatix.mobile.greendao;

/**
 * Entity mapped to table "AUDIO_CONTENTS_LAST_DATA": the last played audio item of a user per play list type.
 */
public class AudioContentLastData {

    /**
     * Boxed Long, so it can be null before a value is given.
     */
    private Long id;
    /**
     * Boxed like id, so a row may carry no user.
     */
    private Long user_id;
    private String prd_seq;
    private String oseq;
    private String mseq;
    /**
     * Primitive int, so it reads 0 when never set and is never null.
     */
    private int position;
    private String key;
    private String play_list_type;
    /**
     * Three free text columns; nothing in this class gives them a meaning.
     */
    private String temp_data01;
    private String temp_data02;
    private String temp_data03;

    /**
     * Leaves every reference field null and position at 0.
     */
    public AudioContentLastData() {
    }

    /**
     * Arguments follow the order in which the fields are declared.
     */
    public AudioContentLastData(Long id, Long user_id, String prd_seq, String oseq, String mseq, int position, String key, String play_list_type, String temp_data01, String temp_data02, String temp_data03) {
        this.id = id;
        this.user_id = user_id;
        this.prd_seq = prd_seq;
        this.oseq = oseq;
        this.mseq = mseq;
        this.position = position;
        this.key = key;
        this.play_list_type = play_list_type;
        this.temp_data01 = temp_data01;
        this.temp_data02 = temp_data02;
        this.temp_data03 = temp_data03;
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

    public String getPrd_seq() {
        return prd_seq;
    }

    public void setPrd_seq(String prd_seq) {
        this.prd_seq = prd_seq;
    }

    public String getOseq() {
        return oseq;
    }

    public void setOseq(String oseq) {
        this.oseq = oseq;
    }

    public String getMseq() {
        return mseq;
    }

    public void setMseq(String mseq) {
        this.mseq = mseq;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPlay_list_type() {
        return play_list_type;
    }

    public void setPlay_list_type(String play_list_type) {
        this.play_list_type = play_list_type;
    }

    public String getTemp_data01() {
        return temp_data01;
    }

    public void setTemp_data01(String temp_data01) {
        this.temp_data01 = temp_data01;
    }

    public String getTemp_data02() {
        return temp_data02;
    }

    public void setTemp_data02(String temp_data02) {
        this.temp_data02 = temp_data02;
    }

    public String getTemp_data03() {
        return temp_data03;
    }

    public void setTemp_data03(String temp_data03) {
        this.temp_data03 = temp_data03;
    }
}
