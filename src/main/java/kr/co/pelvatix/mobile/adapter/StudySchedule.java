/*
 * Holds one study schedule entry: ids, a name, weekday and AM/PM strings, hour and minute, a color
 * string, an active flag, and a from/to date range. An entry can be built from separate strings,
 * copied from another entry, or read from a JSON object. Every path sets m_is_am only when m_ampm
 * is exactly "AM", and parses dates with the yyyy-MM-dd pattern. Exceptions are printed and
 * swallowed, so any fields after the failing step keep their defaults: null, false or zero.
 */
package kr.co.pelvatix.mobile.adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class StudySchedule {

	public String m_seq;
	public String m_prd_seq;
	public String m_name;
	public String m_wdays;
	public String m_ampm;
	public boolean m_is_am;
	public String m_color;
	public Date m_from;
	public Date m_to;
	public int m_hour;
	public int m_minute;
	public boolean m_is_act;

	public StudySchedule(String _seq, String _prd_seq, String _name, String _wdays, String _ampm, int _hour, int _minute, String _color, String _from, String _to, String _act)
	{
		
		m_seq = _seq;
		m_prd_seq = _prd_seq;
		m_name = _name;		
		m_wdays = _wdays;
		m_ampm = _ampm;
		m_hour = _hour;
		m_minute = _minute;
		m_color = _color;
		// Only exactly "Y" means active, so "y" or "N" both give false.
		if ( _act.equals("Y") ) m_is_act = true;
		else m_is_act = false;
		if ( m_ampm.equals("AM") ) m_is_am = true;
		else m_is_am = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		try
		{
			// If _from fails to parse, _to is never tried, and both dates stay null.
			m_from = formatter.parse(_from);
			m_to = formatter.parse(_to);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public StudySchedule(StudySchedule _in)
	{
		m_seq = _in.m_seq;
		m_prd_seq = _in.m_prd_seq;
		m_name = _in.m_name;		
		m_wdays = _in.m_wdays;
		m_ampm = _in.m_ampm;
		m_hour = _in.m_hour;
		m_minute = _in.m_minute;
		m_color = _in.m_color;
		m_is_act = _in.m_is_act;
		if ( m_ampm.equals("AM") ) m_is_am = true;
		else m_is_am = false;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		try
		{
			// Formatting and then parsing drops the time of day, so a from-date holding the
			// current time becomes midnight of that day, held in a new Date object.
			m_from = formatter.parse(formatter.format(_in.m_from));
			m_to = formatter.parse(formatter.format(_in.m_to));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	public StudySchedule(JSONObject _in)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try{
			m_seq = _in.getString("seq");
			m_prd_seq = _in.getString("prd_seq");
			m_name = _in.getString("prd_name");
			m_wdays = _in.getString("wdays");
			m_ampm = _in.getString("ampm");
			// The color is prefixed to make an opaque ARGB hex string, for example "3DB4E6"
			// becomes "#FF3DB4E6".
			m_color = "#FF" + _in.getString("color");
			m_hour = _in.getInt("hour");
			m_minute = _in.getInt("minute");
			String r_date = _in.getString("start_date");
			String t_date = _in.getString("end_date");
			// A start date given as the literal string "null" means the range starts now,
			// including the current time of day. The end date has no such case and must parse.
			if ( r_date.equals("null") ) {
				Calendar cal = Calendar.getInstance();
				m_from = cal.getTime();
			}
			else m_from = formatter.parse(r_date);
			m_to = formatter.parse(t_date);
			String act = _in.getString("activated");
			if ( act.equals("Y") ) m_is_act = true;
			else m_is_act = false;
			if ( m_ampm.equals("AM") ) m_is_am = true;
			else m_is_am = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
