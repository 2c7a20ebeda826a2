/*
 * Robolectric tests of LearningDataManager against a real greenDAO database. Before each test a
 * session on "test_db" is opened through DbOpenHelper and DaoMaster and handed to the shared
 * instance. The tests then store and read last-played positions and learning logs, keyed by a user
 * id string.
 */
package kr.co.pelvatix.mobile.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearningDataManagerTest {
	private LearningDataManager manager;

	@Before
	public void openDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		DaoSession session = new DaoMaster(new DbOpenHelper(context, "test_db").getWritableDb()).newSession();
		// getInstance gives a shared instance, so setDaoSession runs before every test to point it
		// at that test's session.
		manager = LearningDataManager.getInstance();
		manager.setDaoSession(context, session);
	}

	private static AudioContentLastData item(String type, String prdSeq, String oseq, String mseq, int position) {
		AudioContentLastData data = new AudioContentLastData();
		data.setPlay_list_type(type);
		data.setPrd_seq(prdSeq);
		data.setOseq(oseq);
		data.setMseq(mseq);
		data.setPosition(position);
		// Each item's key is derived from its mseq, so no two items here share a key.
		data.setKey("key-" + mseq);
		return data;
	}

	@Test
	public void lastPositionIsKeptPerUserAndCourseAndUpdatedInPlace() {
		manager.addAudioContentLastSubLecture("100", item("one", "11", "21", "31", 1));
		manager.addAudioContentLastSubLecture("100", item("one", "11", "21", "32", 3));
		manager.addAudioContentLastSubLecture("100", item("one", "12", "22", "40", 2));
		manager.addAudioContentLastSubLecture("200", item("one", "11", "21", "50", 5));

		AudioContentLastData last = manager.getAudioContentLastSubLecture("100", "11", "21", "one");
		// User 100 wrote twice for play type "one", prd 11 and oseq 21. The later write (mseq 32,
		// position 3) replaced the first (31, 1) in place, so that user has two rows, not three.
		assertEquals("32", last.getMseq());
		assertEquals(3, last.getPosition());
		assertEquals(2, manager.getAudioContentsLastDataList("100").size());
		assertEquals("50", manager.getAudioContentLastSubLecture("200", "11", "21", "one").getMseq());
		assertNull(manager.getAudioContentLastSubLecture("300", "11", "21", "one"));
		// A user with no rows gives null, and so does the same course under another play list
		// type.
		assertNull(manager.getAudioContentLastSubLecture("100", "11", "21", "all_index"));
	}

	@Test
	public void learningLogsAreListedForSendByTheirValues() {
		LMSData log = new LMSData(null, null, 60000L, 1L, "key", 30000L, 50L, 2L, "100",
				"100", "31", "21", "1", null, null, null, 30, 30);
		LMSData other = new LMSData(null, null, 60000L, 1L, "key", 30000L, 50L, 1L, "100",
				"100", "31", "21", "2", null, null, null, 30, 30);
		manager.addLMSData("100", log);
		manager.addLMSData("100", other);

		assertEquals(2, manager.getLMSDataList("100").size());
		// The two logs differ only in the eighth argument (2L against 1L) and the thirteenth ("1"
		// against "2"). The query with "31", "21", "1" matches positions eleven to thirteen of
		// only the first log.
		assertEquals(1, manager.getLMSDataListForSend("100", "31", "21", "1").size());

		manager.deleteLMSData("100", log);
		assertEquals(0, manager.getLMSDataListForSend("100", "31", "21", "1").size());
		// Logs are kept per user, so user 200 sees none of user 100's.
		assertEquals(0, manager.getLMSDataList("200").size());
	}
}
