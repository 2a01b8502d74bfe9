/*
 * Search screen: every edit of the query field is sent to a SearchPresenter. The presenter answers
 * through setAdapter with results and through openStationActivity when an entry is chosen. The
 * system soft keyboard is turned off, and a KeyboardUtils keyboard is shown when the screen opens
 * and on each touch of the field. An empty view stands in for an empty result list, and the clear
 * button shows only while the field holds text.
 */
package cn.lanveza.bus.ui.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lanveza.bus.R;
import cn.lanveza.bus.support.utils.KeyboardUtils;
import cn.lanveza.bus.ui.base.BaseActivity;
import cn.lanveza.bus.ui.presenter.ISearchPresenter;
import cn.lanveza.bus.ui.presenter.impl.SearchPresenter;
import cn.lanveza.bus.ui.view.ISearchView;
import cn.lanveza.bus.ui.widget.DividerDecoration;
import cn.lanveza.bus.ui.widget.EmptyDataObserver;

public class SearchActivity extends BaseActivity implements ISearchView {

    ISearchPresenter presenter;

    @BindView(R.id.emptyView)
    View emptyView;

    @BindView(R.id.searchResultListView)
    RecyclerView searchResultListView;

    @BindView(R.id.searchContentView)
    EditText searchContentView;

    @BindView(R.id.closeBtn)
    View closeBtn;

    RecyclerView.Adapter searchAdapter;
    EmptyDataObserver emptyObserver;

    /**
     * Created with the activity, but its callback reads searchContentView and presenter. Any text
     * change fired before onCreate creates the presenter would hit null.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than the changed slice, and searches even empty text,
            // such as right after the clear button.
            final String text = searchContentView.getText().toString();
            presenter.search(text);

            // INVISIBLE keeps the button's space in the layout, so the field does not shift as
            // text appears or disappears.
            if (TextUtils.isEmpty(text)) {
                closeBtn.setVisibility(View.INVISIBLE);
            } else {
                closeBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchResultListView.setLayoutManager(new LinearLayoutManager(this));
        searchResultListView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_divider_color),
                getResources().getDimensionPixelSize(R.dimen.common_line_size)));

        searchContentView.addTextChangedListener(textWatcher);

        // no system soft keyboard for the search field
        searchContentView.setInputType(InputType.TYPE_NULL);
        KeyboardUtils keyboardUtils = new KeyboardUtils(this, searchContentView);
        keyboardUtils.showKeyboard();

        searchContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils keyboardUtils = new KeyboardUtils(SearchActivity.this, searchContentView);
                keyboardUtils.showKeyboard();
                // Returning false lets the touch carry on to the field's own handling, such as
                // placing the cursor.
                return false;
            }
        });

        ((TextView) emptyView.findViewById(R.id.emptyText)).setText(R.string.empty_search);
        // Only built here. It starts working when setAdapter registers it.
        emptyObserver = new EmptyDataObserver(searchResultListView, emptyView);

        presenter = new SearchPresenter();
        presenter.attachView(this);
    }

    @OnClick(R.id.closeBtn)
    public void clearSearchContent() {
        // Setting empty text fires onTextChanged, which searches the empty string and hides
        // closeBtn.
        searchContentView.setText("");
    }

    @OnClick(R.id.cancelBtn)
    public void cancel() {
        finish();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.searchAdapter = adapter;
        searchResultListView.setAdapter(adapter);
        // onDestroy unregisters the observer only from the last adapter stored here.
        searchAdapter.registerAdapterDataObserver(emptyObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setAdapter may never have run, leaving searchAdapter null.
        if (searchAdapter != null && emptyObserver != null) {
            searchAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
    }

    @Override
    public void openStationActivity(Intent intent) {
        intent.setClass(this, LineInfoActivity.class);
        startActivity(intent);
        // Closing the search screen means that backing out of the station screen skips it.
        finish();
    }
}
