/*
 * Shows a swipeable run of word-study pages built from a JSON word list passed in the launching
 * intent. initData reads the list and a start index, then initFragemntData removes duplicate entry
 * types per word and creates one fragment per page, recording a matching key in positionlist such
 * as "3_detail" or "3_type2_0". WordPagerAdapter reads the key at each pager position, casts the
 * stored fragment, loads it with the shared word list, word index and entry index, and returns it.
 * When the stored book has a nonzero status, each word gets only a detail page. The three listener
 * callbacks swap the word list held by the activity and the adapter.
 */
package com.quaderel.xlbxxyydc.word;

import OoOOo8.uwl5p.u3007oOu3007u3007ou3007.iLlu4e28L1L_2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.json.model.JsonUtils;
import app.book.reader.dialog.ToastUtil;
import app.ui.fragment.BaseFragment;
import app.ui.model.DialogItem;
import app.device.util.AppPrefs;
import app.book.reader.word.ProfileRecord;
import app.book.reader.word.WordDetailFragment;
import app.book.reader.word.WordExerciseFragment;
import app.ui.common.word.WordExerciseFragment1;
import app.book.reader.word.WordExerciseFragment2;
import app.book.reader.word.WordExerciseFragment3;
import app.book.reader.word.WordExerciseFragment4;
import app.book.reader.word.WordFillFragment;
import app.book.reader.word.WordReadFragment;
import app.book.reader.word.WordSpellFragment;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.view.CustomViewPager;

import i1li1ii1.zzmp3ijojrlrm1.uwl5p.Ou300700u3007oo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_word_detail)
public class WordActivity extends BaseActivity implements WordDetailFragment.OnDetailBundleDataChangeListener, WordReadFragment.OnReadDataChangedListener, WordSpellFragment.OnSpellDataChangeListener {
    private List<ProfileRecord> wordArrayList;
    /**
     * Index of the first word that gets pages; words before it get none, though they stay in the
     * list.
     */
    private int _position;
    /**
     * Pages in pager order; entry k pairs with positionlist entry k, and getItem relies on that
     * pairing to cast correctly.
     */
    private ArrayList<Fragment> mFragments;
    private WordPagerAdapter myFragmentAdapter;
    /**
     * Set in onCreate only when a book is stored; a nonzero status cuts each word down to its
     * detail page.
     */
    private DialogItem mybook;
    /**
     * Page count handed to the adapter as getCount; it grows by one for each page added, so it
     * ends equal to the size of mFragments.
     */
    private int fragment_length=0;
    public Bundle bundle;
    /**
     * Keys like "i_detail", "i_read", "i_spell" or "i_typeT_j", where i is the word's index in the
     * full list and j its entry index.
     */
    private List<String> positionlist = new ArrayList<String>();
    @ViewInject(R.id.viewPager)
    public CustomViewPager viewPager;


    @Override
    public void initImmersionBar() {
        iLlu4e28L1L_2 immersionBar = iLlu4e28L1L_2.o0oo(this);
        immersionBar.阪昊驱鼏縃般(R.id.toolbar);
        immersionBar.頀蟷雧螣僝梡褿(true);
        immersionBar.IilLIL1();

    }

    @Override
    public void initView() {
    }

    /**
     * All three callbacks store the new list and give it to the adapter, so later getItem loads
     * use it; the adapter exists only after initFragemntData has run.
     */
    @Override
    public void OnDetailDataChanged(List<ProfileRecord> wordArrayList) {
        this.wordArrayList = wordArrayList;

        myFragmentAdapter.setWordList(wordArrayList);
    }

    @Override
    public void OnReadDataChanged(List<ProfileRecord> wordArrayList) {
        this.wordArrayList = wordArrayList;

        myFragmentAdapter.setWordList(wordArrayList);
    }

    @Override
    public void OnSpellDataChanged(List<ProfileRecord> wordArrayList) {
        this.wordArrayList = wordArrayList;

        myFragmentAdapter.setWordList(wordArrayList);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String book= AppPrefs.getBook(this);

        // An empty stored string leaves mybook null, which makes initFragemntData build the full
        // page set for every word.
        if(!book.equals(""))
        {
            mybook=JsonUtils.fromJson(book,DialogItem.class);
        }


        super.onCreate(savedInstanceState);

    }


    @Override
    public void initData() {


        bundle = getIntent().getExtras();
        // A missing "_position" extra starts at word 0.
        _position = bundle.getInt("_position", 0);
        String wordArrayListString = bundle.getString("words");
        // A missing or empty "words" extra shows an error toast and returns before mFragments and
        // the adapter are created, so the pager gets no adapter.
        if (wordArrayListString == null || wordArrayListString.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }
        wordArrayList = JsonUtils.fromJsonData(wordArrayListString, ProfileRecord.class);

        mFragments = new ArrayList<>();

        initFragemntData(_position, wordArrayList);
    }

    public void initFragemntData(int mposition, final List<ProfileRecord> mwordArrayList) {
        // 去掉每个单词中重复的题型
        for (int i =mposition; i < mwordArrayList.size(); i++) {

            if (mwordArrayList.get(i).getEntries()!=null&&mwordArrayList.get(i).getEntries().size()>0)
            {
                List<String> temp=new ArrayList<String>();
                for (int z=0;z<mwordArrayList.get(i).getEntries().size();z++)
                {

                    if (temp.contains(mwordArrayList.get(i).getEntries().get(z).getDetail()))
                    {
                        mwordArrayList.get(i).getEntries().remove(z--);
                    }
                    else {
                       temp.add(mwordArrayList.get(i).getEntries().get(z).getDetail());

                    }
                }
            }
        }
        // Each word adds its detail page first, then, unless the book status limits it, read,
        // spell and exercise pages, so one word's pages stay together.
        for (int i =mposition; i < mwordArrayList.size(); i++) {
            final WordDetailFragment mWordDetailFragment = new WordDetailFragment();
            mFragments.add(mWordDetailFragment);
            positionlist.add(i + "_detail");
            // With a nonzero book status only the detail page is added and counted; read, spell
            // and exercise pages are skipped.
            if (mybook!=null&&mybook.status!=0)
            {
                fragment_length++;
            }
            else
            {
                final WordReadFragment mWordReadFragment = new WordReadFragment();

                mFragments.add(mWordReadFragment);
                positionlist.add(i + "_read");
                final WordSpellFragment mWordSpellFragment = new WordSpellFragment();

                mFragments.add(mWordSpellFragment);
                positionlist.add(i + "_spell");
                if (mwordArrayList.get(i).getEntries()!=null&&mwordArrayList.get(i).getEntries().size()>0)
                {
                    BaseFragment mWorkFragment =null;
                    // Each word gets detail, read and spell pages plus one page per entry of a
                    // known type. For example, a word with 2 such entries adds 3 + 2 = 5 pages.
                    fragment_length=fragment_length+3;
                    for (int j=0;j<mwordArrayList.get(i).getEntries().size();j++)
                    {
                        // The entry's detail value picks the exercise page: "1" to "6" each map to
                        // one fragment class.
                        String type=mwordArrayList.get(i).getEntries().get(j).getDetail();
                        if (type.equals("1"))
                        {
                            mWorkFragment = new WordExerciseFragment();

                        }
                        else if (type.equals("2"))
                        {
                            mWorkFragment = new WordExerciseFragment1();

                        }
                        else if (type.equals("3"))
                        {
                            mWorkFragment = new WordFillFragment();

                        }
                        else if (type.equals("4"))
                        {
                            mWorkFragment = new WordExerciseFragment2();

                        }
                        else if (type.equals("5"))
                        {
                            mWorkFragment = new WordExerciseFragment3();

                        }
                        else if (type.equals("6"))
                        {
                            mWorkFragment = new WordExerciseFragment4();

                        }
                        else
                        {
                            // Any other value adds no page, no key and no count, keeping the two
                            // lists and fragment_length in step.
                            continue;
                        }
                        // j is the entry's index in the deduplicated list, which getItem later
                        // passes to load.
                        positionlist.add(i + "_type"+ type+"_" + j);
                        mFragments.add(mWorkFragment);
                        fragment_length++;
                    }
                }
                else
                {
                    // A word with no entries still gets detail, read and spell pages.
                    fragment_length=fragment_length+3;
                }
            }



        }

        // 为ViewPager指定适配器
        myFragmentAdapter = new WordPagerAdapter(mwordArrayList,getSupportFragmentManager(), mFragments,fragment_length);

        // Pages start at word mposition, but keys carry indices into the full list, which each
        // load receives whole.
        viewPager.setAdapter(myFragmentAdapter);

    }
    /**
     * Serves pages from the prebuilt fragments, deciding each page's kind and its word and entry
     * indices from the key stored at the same position in positionlist.
     */
    public class WordPagerAdapter extends Ou300700u3007oo {
        public final int fragmentCount;
        public final List<Fragment> fragments;
        public List<ProfileRecord> wordList;

        public WordPagerAdapter(List<ProfileRecord> wordList,FragmentManager fm, List<Fragment> fragments, int fragmentCount) {
            super(fm);
            this.fragmentCount = fragmentCount;
            this.fragments = fragments;
            this.wordList = wordList;
        }

        /**
         * The new list is what later getItem calls pass to load; the fragment lists and count are
         * left unchanged.
         */
        public void setWordList(List<ProfileRecord> wordList) {
            this.wordList = wordList;
        }

        @Override
        public Fragment getItem(int position) {
            // The key is matched in this order: detail, read, spell, then type1 to type6, and
            // every key built in initFragemntData matches one branch.
            if (positionlist.get(position).contains("detail")) {
                final WordDetailFragment mWordDetailFragment = (WordDetailFragment) fragments.get(position);

                // split("_")[0] is the word index; the detail page also gets its own pager
                // position and the pager.
                mWordDetailFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]), position, viewPager);

                return mWordDetailFragment;
            }

            else if (positionlist.get(position).contains("read")) {
                final WordReadFragment mWordReadFragment = (WordReadFragment) fragments.get(position);

                mWordReadFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]));

                return mWordReadFragment;
            }
            else if (positionlist.get(position).contains("spell")) {
                final WordSpellFragment mworkFragment = (WordSpellFragment) fragments.get(position);

                mworkFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]));

                return mworkFragment;
            }
            else if (positionlist.get(position).contains("type1")) {
                final WordExerciseFragment mworkFragment = (WordExerciseFragment) fragments.get(position);

                // A key "4_type1_2" splits into 4, type1 and 2, so this page loads word 4 and its
                // entry 2.
                mworkFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]));

                return mworkFragment;
            }
            else if (positionlist.get(position).contains("type2")) {
                final WordExerciseFragment1 mworkFragment = (WordExerciseFragment1) fragments.get(position);

                mworkFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]));

                return mworkFragment;
            }
            else if (positionlist.get(position).contains("type3")) {
                final WordFillFragment mworkFragment = (WordFillFragment) fragments.get(position);

                mworkFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]));

                return mworkFragment;
            }
            else if (positionlist.get(position).contains("type4")) {
                final WordExerciseFragment2 mworkFragment = (WordExerciseFragment2) fragments.get(position);

                mworkFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]));

                return mworkFragment;
            }
            else if (positionlist.get(position).contains("type5")) {
                final WordExerciseFragment3 mworkFragment = (WordExerciseFragment3) fragments.get(position);

                mworkFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]));

                return mworkFragment;
            }
            else if (positionlist.get(position).contains("type6")) {
                final WordExerciseFragment4 mworkFragment = (WordExerciseFragment4) fragments.get(position);

                mworkFragment.load(wordList, Integer.parseInt(positionlist.get(position).split("_")[0]),Integer.parseInt(positionlist.get(position).split("_")[2]));

                return mworkFragment;
            } else {
                // Reached only by a key that matches none of the kinds above.
                return null;
            }
        }

        @Override
        public int getCount() {
            // Matches the number of fragments built, so every position the pager asks for has a
            // fragment and a key.
            return fragmentCount;
        }
    }


}
