/*
 * Shows the words of one unit in a list and opens study screens with them. onCreate shows or hides
 * the button bar based on the stored book, sets the title, and requests the words through
 * ApiClient with unitsHandler as the callback. Which request it sends depends on
 * BookState.nightMode. unitsHandler receives either a ready list (code 3) or raw JSON rows (code
 * 131), fills wordArrayList and sets a WordAdapter on the list view. wordArrayList is the shared
 * state: each row and each button serializes it to JSON under "words" for the next activity, and
 * WordActivity also gets the start position.
 */
package com.quaderel.xlbxxyydc.word;

import app.book.reader.dialog.ToastUtil;
import app.device.util.AppPrefs;
import app.book.reader.state.BookState;
import app.book.reader.word.ProfileRecord;
import app.book.reader.HtmlUtils;
import app.book.reader.adapter.BaseListAdapter;
import app.network.ApiClient;
import app.ui.model.DialogItem;
import app.json.model.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 	用于列出当前单元的单词列表
 */
@ContentView(R.layout.activity_word_list)
public class WordListActivity extends BaseActivity {
	
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	
	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll;
	
	@ViewInject(R.id.listview)
	public ListView listview;
	
	@ViewInject(R.id.bt1)
	public Button bt1;
	
	@ViewInject(R.id.bt2)
	public Button bt2;
	
	@ViewInject(R.id.bt3)
	public Button bt3;
	
	@ViewInject(R.id.llbuttons)
	public LinearLayout llbuttons;

	/**
	 * These ids come from the launching intent. They select the unit to fetch and, on the JSON
	 * path, are written onto each parsed record as its label and owner.
	 */
	private String book_id;
	private String unit_id;
	
	/**
	 * Application-wide state, read once when the activity is constructed; its nightMode flag
	 * decides which fetch onCreate sends.
	 */
	private final BookState myuser = MyApplication.bookState;
	
	/**
	 * Null until the handler runs, and replaced whole by each response. Whatever it holds when a
	 * row or button is clicked is what gets passed on.
	 */
	public ArrayList<ProfileRecord> wordArrayList;
	
	/**
	 * 	单词适配器
	 */
	public class WordAdapter extends BaseListAdapter<ProfileRecord> {

		public WordAdapter(Context context, ArrayList<ProfileRecord> list) {
			super(context, list);
		}

		@Override
		public long getItemId(int i) {
			// The row position is used as the id, so ids change whenever the list is replaced.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			WordListActivity.ViewHolder viewHolder;
			// Rows are recycled. A layout is inflated and its three text views cached in a
			// ViewHolder tag only when no view is passed in; otherwise the cached holder is
			// reused.
			if (view == null) {
				view = inflater.inflate(R.layout.word_list_item, viewGroup, false);
				TextView wordText = view.findViewById(R.id.tv);
				TextView phoneticText = view.findViewById(R.id.tv2);
				TextView translationText = view.findViewById(R.id.tv3);
				viewHolder = new WordListActivity.ViewHolder(wordText, phoneticText, translationText);
				view.setTag(viewHolder);
			} else {
				viewHolder = (WordListActivity.ViewHolder) view.getTag();
			}
			ProfileRecord wordData = items.get(i);
			viewHolder.setWordId(wordData.getTitle());
			// Each field falls back to an empty string when null, so a recycled view does not keep
			// the previous word's text. The word comes from state, the phonetic from email and the
			// third text from district, as filled in by the JSON parsing below.
			if (wordData.getState() != null) viewHolder.wordText.setText(wordData.getState());
			else viewHolder.wordText.setText("");

			if (wordData.getEmail() != null) viewHolder.phoneticText.setText(wordData.getEmail());
			else viewHolder.phoneticText.setText("");

			if (wordData.getDistrict() != null) viewHolder.translationText.setText(wordData.getDistrict());
			else viewHolder.translationText.setText("");

			// The listener is set again on every bind so the captured position i matches the row
			// now shown. A click opens WordActivity on the whole list at that position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WordListActivity.this, WordActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("words", JsonUtils.toJson(wordArrayList));
					bundle.putInt("_position", i);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return view;
		}


		
	}

	/**
	 * Caches the three text views of a row so getView does not repeat findViewById on reused
	 * views.
	 */
	public static class ViewHolder {
		public TextView wordText, phoneticText, translationText;
		public void setWordId(String title) {

		}

		public ViewHolder(TextView wordText, TextView phoneticText, TextView translationText) {
			this.wordText = wordText;
			this.phoneticText = phoneticText;
			this.translationText = translationText;
		}
	}
	
	/**
	 * Applies the ImmersionBar style: the toolbar is offset below the status bar and status bar
	 * icons are drawn dark. init() comes last so the settings take effect.
	 */
	@Override
	public void initImmersionBar() {
		//设置共同沉浸式样式
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.titleBar(R.id.toolbar);
		immersionBar.statusBarDarkFont(true);
		immersionBar.init();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// A stored book whose status is above zero hides the study buttons. An empty preference,
		// or one that does not parse, leaves them visible.
		String book = AppPrefs.getBook(this);
		if (!book.equals("")) {
			DialogItem mybook = JsonUtils.fromJson(book, DialogItem.class);
			if (mybook != null) {
				//找到课本
				if (mybook.status > 0) llbuttons.setVisibility(View.GONE);
				else llbuttons.setVisibility(View.VISIBLE);
			} else {
				llbuttons.setVisibility(View.VISIBLE);
			}
		} else llbuttons.setVisibility(View.VISIBLE);
		
		// The shared title is only a fallback; a non-empty unit_name extra replaces it.
		title_tv.setText(HtmlUtils.titleText);
		
		Intent intentObj = getIntent();
		book_id = intentObj.getStringExtra("book_id");
		unit_id = intentObj.getStringExtra("unit_id");
		
		String title = intentObj.getStringExtra("unit_name");
		if (title != null && !title.equals("")) {
			title_tv.setText(title);
		}
		
		//从网络获取单词列表
		if (myuser.nightMode) {
			// With nightMode set, words are fetched for the current user with both the book and
			// unit ids; otherwise only the unit id and 1 are sent. Either way the result arrives
			// on unitsHandler.
			ApiClient.getInstance(unitsHandler).fetchWords(AppPrefs.getUserId(WordListActivity.this), book_id, unit_id);
		} else {
			ApiClient.getInstance(unitsHandler).fetchWordList(unit_id, 1);
		}
		
	}
	
	/**
	 * Each button reads wordArrayList when clicked, not when the listener is set, so a click after
	 * the response passes the loaded words.
	 */
	@Override
	public void setListener() {

		super.setListener();
		
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// bt1 passes the list to WordOrderPlayActivity, bt2 to WordLRActivity, and bt3 to
				// WordActivity starting at the first word.
				Intent i = new Intent(WordListActivity.this, WordOrderPlayActivity.class);
				Bundle bundle = new Bundle();  
                bundle.putString("words", JsonUtils.toJson(wordArrayList));
                i.putExtras(bundle);
				startActivity(i);
				
			}
		});
		
		bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(WordListActivity.this, WordLRActivity.class);
				Bundle bundle = new Bundle();  
                bundle.putString("words", JsonUtils.toJson(wordArrayList));
                i.putExtras(bundle);
				startActivity(i);
				
			}
		});
		
		bt3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WordListActivity.this, WordActivity.class);
				Bundle bundle = new Bundle();  
                bundle.putString("words", JsonUtils.toJson(wordArrayList));
                bundle.putInt("_position", 0);
                i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back area simply closes this screen.
				finish();
			}
		});
	}

	//处理单词数据请求的结果
	public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so adapter changes run on the UI thread. Code 3
        // carries a ready ArrayList of ProfileRecord, code 131 a JSONArray of rows to parse, and
        // any other code shows a toast that no words were obtained.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null)
                switch (msg.what) {

                    case 3:
                        /**************     加载wordArrayList单词          ********************/
						wordArrayList = (ArrayList<ProfileRecord>) msg.obj;
						// An empty list still replaces wordArrayList, but the list view gets no
						// new adapter.
						if (wordArrayList.size() <= 0) return;

						listview.setAdapter(new WordAdapter(getBaseContext(), wordArrayList));
						break;

					case 131:
						/**************     解析JSONArray单词集合对象          ********************/
						JSONArray unitsArray = (JSONArray) msg.obj;
						// A null payload returns before wordArrayList is touched.
						if (unitsArray == null) return;

						wordArrayList = new ArrayList<>();
						for(int i = 0; i < unitsArray.length(); i ++) {
							ProfileRecord profile = new ProfileRecord();

							// Each row is a positional array: 0 is the word id, 2 the third line
							// of text, 3 the word, 4 its phonetic, 42 a nested array of entry rows
							// and 43 a hint. optString and optInt return the given defaults for
							// missing columns.
							JSONArray array = unitsArray.optJSONArray(i);

							int id = array.optInt(0, 0);
							String bookNo = array.optString(1, "");
							String unitNo = array.optString(2, "");
							String word = array.optString(3, "");
							String phonetic = array.optString(4, "");
							String pronunciation = array.optString(5, "");
							String gender = array.optString(6, "");
							String displayName = array.optString(7, "");
							String model = array.optString(8, "");
							String birthday = array.optString(9, "");
							String age = array.optString(10, "");
							String cityName = array.optString(11, "");
							String address = array.optString(12, "");
							String idNumber = array.optString(13, "");
							String image = array.optString(14, "");
							String name = array.optString(15, "");
							String banner = array.optString(16, "");
							String introduction = array.optString(17, "");
							String content = array.optString(18, "");
							String picture = array.optString(19, "");
							String cover = array.optString(20, "");
							String edition = array.optString(21, "");
							String reserved = array.optString(22, "");
							String zipCode = array.optString(23, "");
							String signature = array.optString(24, "");
							String namePron = array.optString(25, "");
							String description = array.optString(26, "");
							String text = array.optString(27, "");
							String mp3 = array.optString(28, "");
							int type = array.optInt(29, 0);
							int bookId = array.optInt(30, 0);
							int itemOrder = array.optInt(31, 0);
							int sortOrder = array.optInt(32, 0);
							int score = array.optInt(33, 0);
							int flags = array.optInt(34, 0);
							int level = array.optInt(35, 0);
							int mark = array.optInt(36, 0);
							int viewTimes = array.optInt(37, 0);
							int stars = array.optInt(38, 0);
							int viewCount = array.optInt(39, 0);
							int viewTimes2 = array.optInt(40, 0);
							int viewTimes3 = array.optInt(41, 0);
							JSONArray unitArray = array.optJSONArray(42);
							String others = array.optString(43, "");

							List<ProfileRecord.Entry> entries = new ArrayList<>();
							// Every nested row becomes one Entry. Its alias is its index j, its
							// note is the parent word id and its detail is the type as text.
							for (int j = 0; j < unitArray.length(); j ++) {
								JSONArray jsonarray = unitArray.optJSONArray(j);

								int unitOrder = jsonarray.optInt(0, 0);
								int unitType = jsonarray.optInt(1, 0);
								jsonarray.optString(2, "");

								String keyWord = jsonarray.optString(3, "");
								String keyContent = jsonarray.optString(4, "");
								String unitName = jsonarray.optString(5, "");
								String map = jsonarray.optString(6, "");
								String keyNote = jsonarray.optString(7, "");
								String sound = jsonarray.optString(8, "");
								String Reserved2 = jsonarray.optString(9, "");
								String video = jsonarray.optString(10, "");

								if (unitType == 4) {
									// Type 4 rows turn red font tags into '@' and '$' markers.
									// Column 9 is appended after '^' with the same markers, and
									// there "&nbsp;" also becomes '#'. The other screens read
									// these markers instead of HTML.
									keyContent = keyContent.replace("<font color=\"red\">", "@").replace("</font>", "$");	//替换标识
									keyWord += "^" + Reserved2.replace("<font color=\"red\">", "@").replace("</font>", "$").replace("&nbsp;", "#");
								} else if (unitType == 5) {
									// Type 5 content uses ## as a line-break marker, so a##b
									// becomes a, CRLF, b.
									keyContent = keyContent.replace("##", "\r\n");
								}

								ProfileRecord.Entry entry = new ProfileRecord.Entry();

								entry.setSortOrder(String.valueOf(unitOrder));
								entry.setNote(String.valueOf(id));
								entry.setDetail(String.valueOf(unitType));
								entry.setValue(keyWord);
								entry.setDescription(keyContent);
								entry.setHint(map);
								entry.setLabel(keyNote);
								entry.setAlias(String.valueOf(j));

								// These two public fields take columns 5 and 8 directly, alongside
								// the values set through setters above.
								entry.type = unitName;
								entry.sortOrder = sound;

								entries.add(entry);
							}

							profile.setLabel(book_id);  //课本book id
							profile.setOwner(unit_id);  //单元unit id
							profile.setTitle(String.valueOf(id));	//id
							profile.setCategory(bookNo);
							profile.setState(word);
							profile.setEmail(phonetic);
							profile.notes = pronunciation;
							profile.setNotice(gender);
							profile.realName = displayName;
							profile.setModel(model);
							profile.birthday = birthday;
							profile.setModelName(model);
							profile.setDisclaimer(age);
							profile.city = cityName;
							profile.setCommentary(address);
							profile.region = image;
							profile.setNickname(name);
							profile.setHint(others);
							profile.setNoticeText(banner);
							profile.setIntroduction(introduction);
							profile.setText(text);
							profile.setEdition(edition);
							profile.headline = namePron;
							profile.summary = description;
							// Columns 41, 33 and 35 are each stored twice, once as text and once
							// as an int.
							profile.setMobile(String.valueOf(viewTimes3));
							profile.setAge(viewTimes3);
							profile.setContent(String.valueOf(score));
							profile.setScore(score);
							profile.setDescription(String.valueOf(level));
							profile.setLevel(level);

							// 两段文字都长于3个字符时换行拼接，否则取有效的一段
							if (content.length() > 3) {
								// When both texts are long enough they are joined: "hello" and
								// "world" give hello, CRLF, world. "hello" with "ab" stays
								// "hello".
								if (reserved.length() > 3) {
									content += "\r\n" + reserved;
								}
							} else {
								// When content is too short, the reserved text replaces it, or
								// both are dropped: "ab" with "hello" gives "hello", and "ab" with
								// "cd" gives an empty string.
								content = reserved;
								if (content.length() <= 3) content = "";
							}

							// picture with zipCode, and cover with signature, follow the same
							// merge rule.
							if (picture.length() > 3) {
								if (zipCode.length() > 3) {
									picture += "\r\n" + zipCode;
								}
							} else {
								picture = zipCode;
								if (picture.length() <= 3) picture = "";
							}

							if (cover.length() > 3) {
								if (signature.length() > 3) {
									cover += "\r\n" + signature;
								}
							} else {
								cover = signature;
								if (cover.length() <= 3) cover = "";
							}

							// After merging, | is removed from the url text, while ## in the other
							// two texts becomes a line break.
							profile.setUrl(content.replace("|", ""));
							profile.setFirstName(picture.replace("##", "\r\n"));
							profile.phone = cover.replace("##", "\r\n");

							// Each | in column 2 becomes a line break, so "a|b" shows as two lines
							// in the row's third text view.
							profile.setDistrict(unitNo.replace("|", "\r\n"));

							profile.setEntries(entries);

							// version is decided from the merged content before | is removed, so
							// pipes count toward the length. For example, "a|b|c|" has 6
							// characters and gives 3, even though the stored url is "abc".
							profile.version = content.length() > 5 ? 3 : 2;

							wordArrayList.add(profile);
						}

						// All rows are added before this check, and an empty input array leaves
						// the previous adapter in place.
						if (wordArrayList.size() <= 0) return;

						listview.setAdapter(new WordAdapter(getBaseContext(), wordArrayList));
						break;

                    default:
                        // Any message code other than 3 or 131 is treated as a failed load.
                        ToastUtil.show("未获取到单词！");
                        break;
                }
        }
    };

}
