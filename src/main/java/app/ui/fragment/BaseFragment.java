package app.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;

import org.xutils.x;

import app.book.reader.state.BookState;

/**
 * Base of the word pages: injects the @ContentView layout, then runs initImmersionBar, initView, initData and
 * setListener; the wait dialog and feedback sounds are the host BaseActivity's.
 */
public class BaseFragment extends Fragment {
    public BookState myuser = MyApplication.bookState;
    public Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        initView();
        initData();
        setListener();
    }

    public void initImmersionBar() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void setListener() {
    }

    public Dialog showWaitDialog(String msg, boolean cancelable, Object tag) {
        return ((BaseActivity) getActivity()).showWaitDialog(msg, cancelable, tag);
    }

    public void playRightAudio() {
        ((BaseActivity) getActivity()).playRightAudio();
    }

    public void playErrorAudio() {
        ((BaseActivity) getActivity()).playErrorAudio();
    }
}
