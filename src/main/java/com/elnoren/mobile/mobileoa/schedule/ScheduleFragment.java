/*
 * Runs the to-do screen. It loads schedule items from ScheduleDao into one flat scheduleList in
 * one of four sort modes, shows them in a SwipeMenuRecyclerView through a ScheduleAdapter, and
 * handles the adapter's callbacks, the swipe menu, drag moves and the add dialog. The mode is held
 * in sortMode and in SharedPrefs under "ScheduleSortFlag". Changes that alter grouping or order go
 * back through loadSchedules, which refills scheduleList in place and attaches a new adapter. In
 * the default mode the list holds the undone items, then a divider entry with flag 1, then the
 * done items, and dragging rewrites both the done state and the stored order positions.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseFragment;
import com.elnoren.mobile.util.ListUtils;
import com.elnoren.mobile.util.SharedPrefs;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ListPopupMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener, ScheduleInputDialog.Listener, ScheduleAdapter.Listener {

    public TextView titleView;
    public Button leftButton;
    public Button rightButton;
    public ImageView addButton;
    /**
     * Created on the first title tap and reused afterwards.
     */
    public SortPopupWindow sortPopup;
    /**
     * Created on first use; confirmExit checks its text before leaving.
     */
    public ScheduleInputDialog inputDialog;
    public ScheduleEditor editor;

    public ScheduleAdapter adapter;
    /**
     * Each load clears and refills this list instead of replacing it, so the adapter, the drag
     * handler and the menu callbacks all index the same list by adapter position.
     */
    public List<ScheduleInfo> scheduleList = new ArrayList<>();
    /**
     * 0 is default order, 1 is by time, 2 is by label and 3 is by priority, as loadSchedules maps
     * them; any other value loads nothing.
     */
    public int sortMode = 0;

    public ImageView noDataTips;
    public SwipeMenuRecyclerView recyclerView;
    public View guideView;


    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_oa_schedule, null);
        initViews(root);
        // The saved mode is read after initViews because loadSchedules needs recyclerView and
        // noDataTips bound; it falls back to 0 when nothing is stored.
        sortMode = SharedPrefs.getInt(getContext(), "ScheduleSortFlag", 0);
        loadSchedules(sortMode);
        return root;
    }

    public void initViews(View root) {
        titleView = root.findViewById(R.id.tvTitle);
        // The title carries a down arrow, which showSortPopup swaps for an up arrow and
        // sortDismissListener swaps back.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
        titleView.setCompoundDrawablePadding(20);
        addButton = root.findViewById(R.id.bt_add_schedule);
        leftButton = root.findViewById(R.id.btnLeft);
        rightButton = root.findViewById(R.id.btnRight);
        noDataTips = root.findViewById(R.id.schedule_no_data_tips);
        recyclerView = root.findViewById(R.id.schedule_data_rv);
        guideView = root.findViewById(R.id.schedule_guide);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#ebebeb")));

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.schedule_title);
        rightButton.setBackgroundResource(R.drawable.ic_add_topic);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        guideView.setOnClickListener(this);
        // The guide overlay shows until the stored flag is 1, which the guide's own click handler
        // writes.
        guideView.setVisibility(SharedPrefs.getInt(getContext(), "schedule_guide_img_key", 0) == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                onBackPressed();
                break;
            case R.id.btnRight:
                showInputDialog();
                break;
            case R.id.bt_add_schedule:
                break;
            case R.id.tvTitle:
                showSortPopup();
                break;
            case R.id.schedule_guide:
                // Writing 1 keeps the guide hidden on later visits, per the check in initViews.
                SharedPrefs.putInt(getContext(), "schedule_guide_img_key", 1);
                guideView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    public void showSortPopup() {
        // The popup and its listener are built once. Each choice sets sortMode, stores it under
        // ScheduleSortFlag, reloads and dismisses the popup.
        if (sortPopup == null) {
            sortPopup = new SortPopupWindow(getActivity());
            sortPopup.setOnDismissListener(sortDismissListener);
            sortPopup.setListener(new SortPopupWindow.Listener() {
                @Override
                public void onDefaultSort() {
                    sortMode = 0;
                    loadSchedules(sortMode);
                    SharedPrefs.putInt(getContext(), "ScheduleSortFlag", 0); // 保存排序模式
                    sortPopup.dismiss();
                }

                @Override
                public void onTimeSort() {
                    sortMode = 1;
                    SharedPrefs.putInt(getContext(), "ScheduleSortFlag", 1);
                    loadSchedules(sortMode);
                    sortPopup.dismiss();
                }

                @Override
                public void onLabelSort() {
                    sortMode = 2;
                    SharedPrefs.putInt(getContext(), "ScheduleSortFlag", 2);
                    loadSchedules(sortMode);
                    sortPopup.dismiss();
                }

                @Override
                public void onPrioritySort() {
                    sortMode = 3;
                    SharedPrefs.putInt(getContext(), "ScheduleSortFlag", 3);
                    loadSchedules(sortMode);
                    sortPopup.dismiss();
                }
            });
        }
        // Showing the popup turns the title arrow up; sortDismissListener turns it back down
        // however the popup closes.
        sortPopup.showAt(titleView);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_up, 0);
        titleView.setCompoundDrawablePadding(20);
    }

    PopupWindow.OnDismissListener sortDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
            titleView.setCompoundDrawablePadding(20);
        }
    };


    /**
     * Maps the tapped label to the same mode numbers that loadSchedules uses and reloads, ignoring
     * taps that isFastClick flags; unlike the popup, it does not store the mode in SharedPrefs.
     */
    private void showSortMenu() {

        List<String> sorts = new ArrayList<>();
        sorts.add("默认");
        sorts.add("按时间");
        sorts.add("按标签");
        sorts.add("按优先级");

        final ListPopupMenu menu = new ListPopupMenu();
        menu.init(getActivity(), sorts);
        menu.show(rightButton, Gravity.RIGHT | Gravity.TOP);

        menu.setOnItemSelectedListener(new ListPopupMenu.OnItemSelectedListener() {

            @Override
            public void onItemSelected(String result) {

                if (CommonUtils.isFastClick()) {
                    return;
                }

                menu.dismiss();
                if (StringUtils.isEqual(result, "默认")) {
                    sortMode = 0;
                } else if (StringUtils.isEqual(result, "按时间")) {
                    sortMode = 1;
                } else if (StringUtils.isEqual(result, "按标签")) {
                    sortMode = 2;
                } else if (StringUtils.isEqual(result, "按优先级")) {
                    sortMode = 3;
                }
                loadSchedules(sortMode);
            }
        });
    }

    private void showInputDialog() {

        // The first call creates the dialog and registers this fragment as its listener, so
        // onScheduleAdded runs when the dialog adds an item; later calls reuse the dialog and
        // refocus its input.
        if (inputDialog == null) {
            inputDialog = new ScheduleInputDialog(getActivity());
            inputDialog.show();
            inputDialog.setListener(this);
            inputDialog.setEditFocus(true, inputDialog.input);
        } else {
            inputDialog.show();
            inputDialog.input.requestFocus();
            inputDialog.setEditFocus(true, inputDialog.input);
        }
    }


    public void saveOrder() {
        // Each call starts a new task, and the task's copy of scheduleList holds the order at the
        // moment of the call.
        new SaveOrderTask().execute();
    }


    /**
     * Works off the main thread on a copy of scheduleList taken when the task is made, so the main
     * thread can change the list while this loop runs.
     */
    public class SaveOrderTask extends AsyncTask<String, Void, String> {

        private final List<ScheduleInfo> items = new ArrayList<>(scheduleList);

        @Override
        protected String doInBackground(String... params) {
            return saveOrder(params);
        }

        protected String saveOrder(String... params) {

            // Each entry's order position becomes its index in the copy, and the divider counts
            // too: with 3 undone items, the divider and 2 done items, the done items get positions
            // 4 and 5.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setOrderposition(i);
                ScheduleDao.getInstance(getContext()).update(items.get(i));
            }
            return null;
        }
    }


    public void loadSchedules(int mode) {
        // Only mode 0 turns on long-press drag and sets the move listener; the other modes turn
        // drag off, because their order comes from the queries and not from stored positions.
        if (mode == 0) {
            loadSchedulesBySort("默认");
            recyclerView.setOnItemMoveListener(moveListener);
            recyclerView.setLongPressDragEnabled(true);
        } else if (mode == 1) {
            recyclerView.setLongPressDragEnabled(false);
            loadSchedulesBySort("按时间");
        } else if (mode == 2) {
            loadSchedulesByLabel();
            recyclerView.setLongPressDragEnabled(false);
        } else if (mode == 3) {
            recyclerView.setLongPressDragEnabled(false);
            loadSchedulesBySort("按优先级");
        }

    }

    public void loadSchedulesBySort(String mode) {
        List<ScheduleInfo> undones;
        List<ScheduleInfo> dones;
        if (StringUtils.isEqual(mode, "按时间")) {
            Log.i("aaa", "按时间排序");
            // Time order also passes each query result through ScheduleSorter.sort; priority order
            // and default order keep the DAO's order as returned.
            undones = ScheduleSorter.sort(ScheduleDao.getInstance(getContext()).queryDoneByHappenTime(0));
            dones = ScheduleSorter.sort(ScheduleDao.getInstance(getContext()).queryDoneByHappenTime(1));
        } else if (StringUtils.isEqual(mode, "按优先级")) {
            Log.i("aaa", "按优先级排序");
            undones = ScheduleDao.getInstance(getContext()).queryDoneByPriority(0);
            dones = ScheduleDao.getInstance(getContext()).queryDoneByPriority(1);
        } else {
            Log.i("aaa", "按默认序");
            undones = ScheduleDao.getInstance(getContext()).queryDoneByPosition(0);
            dones = ScheduleDao.getInstance(getContext()).queryDoneByPosition(1);
        }

        // The list is cleared and refilled in place, so the references to it held elsewhere stay
        // valid.
        scheduleList.clear();
        scheduleList.addAll(undones);
        // The divider is a made-up entry marked with flag 1 and done state 1; the drag handler
        // tests for that flag.
        ScheduleInfo divider = new ScheduleInfo();
        divider.setFlag(1);
        divider.setTitle(getResources().getString(R.string.schedule_has_done));
        divider.setDonestate(1);

        scheduleList.add(divider);
        scheduleList.addAll(dones);
        // With no done items, the list holds only the undone ones: 3 undone and 0 done give 3
        // entries, not 4.
        if (ListUtils.isEmpty(dones)) { // 如果已完成列表为空，则移除分割条目
            scheduleList.remove(divider);
        }

        // The empty tip shows only when both queries return nothing, because the divider is
        // removed in that case.
        noDataTips.setVisibility(ListUtils.isEmpty(scheduleList) ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each load attaches a new adapter and layout manager, so the view is built again from the
        // refilled list.
        adapter = new ScheduleAdapter(this, scheduleList);
        adapter.setListener(this);
        adapter.setData(scheduleList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void loadSchedulesByLabel() {
        recyclerView.setLongPressDragEnabled(false);
        // Label mode takes its whole list from buildScheduleList, and no divider is added here.
        List<ScheduleInfo> schedules = ScheduleDao.getInstance(getContext()).buildScheduleList();
        scheduleList.clear();
        scheduleList.addAll(schedules);

        noDataTips.setVisibility(ListUtils.isEmpty(scheduleList) ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ScheduleAdapter(this, scheduleList);
        adapter.setListener(this);
        adapter.setData(scheduleList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public void confirmExit() {
        // Confirmation is asked only when the input dialog exists and holds non-blank text;
        // otherwise the activity finishes at once.
        if (inputDialog != null && !StringUtils.isEmpty(inputDialog.input.getText().toString().trim())) {
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setMessage(getResources().getString(R.string.schedule_cancle_dialog_tip));
            dialog.setCancelable(false);
            dialog.setNegativeButton(getResources().getString(R.string.schedule_cancle_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.schedule_text_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming discards the typed text by finishing the host activity.
                    getActivity().finish();
                }
            }).show();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Every back press goes through confirmExit, and the method returns true in all cases.
        confirmExit();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads in the current mode whatever the request or result code is.
        loadSchedules(sortMode);
    }

    @Override
    public void onScheduleAdded() {
        loadSchedules(sortMode);
    }

    @Override
    public void onDoneStateChanged(int position, boolean doneState) {
        // The change is written and a sound is played before a full reload, so the item moves
        // across the divider, and the divider appears or goes away as needed.
        ScheduleDao.getInstance(getContext()).updateDoneState(scheduleList.get(position), doneState ? 1 : 0);
        ScheduleSoundPlayer.playDoneSound(getContext());
        loadSchedules(sortMode);
    }

    @Override
    public void onItemClick(final int position) {
        // Because done items ignore taps, the remind dialog opens only for undone items.
        if (scheduleList.get(position).getDonestate() == 1) { // 若是已完成任务，不响应点击事件
            return;
        }

        RemindTimeDialog dialog = new RemindTimeDialog(getContext(), scheduleList.get(position));
        dialog.show();
        dialog.setListener(new RemindTimeDialog.Listener() {
            @Override
            public void onTimeSet(long happenTime, boolean remindState, long remindTime) {
                // A happen time of 0 from the dialog leaves the stored happen time as it is; the
                // remind time and remind state are always overwritten.
                if (happenTime != 0) {
                    scheduleList.get(position).setHappentime(happenTime);
                }

                scheduleList.get(position).setRemindTime(remindTime);
                scheduleList.get(position).setRemindState(remindState ? 1 : 0);
                ScheduleDao.getInstance(getContext()).update(scheduleList.get(position));
                // Only this row is redrawn and the order is not worked out again, so in time sort
                // the item stays where it is until the next load.
                adapter.notifyItemChanged(position);
            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            // Rows of view type 1 get no swipe menu at all.
            if (viewType == 1) {
                return;
            }

            // 右侧添加一个菜单：
            rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                    .setBackgroundColor(Color.parseColor("#F6362D"))
                    .setText(getResources().getString(R.string.schedule_delete_text))
                    .setTextColor(Color.WHITE)
                    .setTextSize(DensityUtils.dp2px(getContext(), 44))
                    .setWidth(DensityUtils.dp2px(getContext(), 60))
                    .setHeight(DensityUtils.dp2px(getContext(), 50))
            ); // 各种文字和图标属性设置。

            // 提醒或取消提醒菜单：
            SwipeMenuItem remindItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(Color.parseColor("#f7a923"))
                    .setText(getResources().getString(viewType == 3 ? R.string.schedule_reminder_title : R.string.schedule_cancle_remind_text))
                    .setTextColor(Color.WHITE)
                    .setTextSize(DensityUtils.dp2px(getContext(), 44))
                    .setWidth(DensityUtils.dp2px(getContext(), 60))
                    .setHeight(DensityUtils.dp2px(getContext(), 50));
            // A done row (viewType 2) gets no remind item, only delete.
            if (viewType != 2) {
                rightMenu.addMenuItem(remindItem);
            } else {
                rightMenu.removeMenuItem(remindItem);
            }
        }
    };


    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();

            // adapterPosition indexes scheduleList directly, because the adapter is given that
            // list.
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            switch (menuPosition) {
                case 0: { // 删除
                    ConfirmDialog deleteDialog = new ConfirmDialog(getContext());
                    deleteDialog.setMessage(getResources().getString(R.string.schedule_delete_dialog_tip));
                    deleteDialog.setCancelable(false);
                    deleteDialog.setNegativeButton(getResources().getString(R.string.schedule_cancle_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    deleteDialog.setPositiveButton(getResources().getString(R.string.schedule_text_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The entry is looked up by the position taken when the menu was
                            // tapped, and then the whole list is reloaded so the divider and the
                            // positions are rebuilt.
                            ScheduleDao.getInstance(getContext()).deleteById(scheduleList.get(adapterPosition).getId());
                            loadSchedules(sortMode);
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                }
                case 1: {
                    // Menu item 1 works as a toggle: an item that is reminding is switched off,
                    // stored and reloaded; otherwise the remind dialog opens to set a reminder.
                    if (scheduleList.get(adapterPosition).getRemindState() == 1) {
                        // 取消提醒
                        scheduleList.get(adapterPosition).setRemindState(0);
                        ScheduleDao.getInstance(getContext()).update(scheduleList.get(adapterPosition));
                        loadSchedules(sortMode);
                        break;
                    }
                    RemindTimeDialog dialog = new RemindTimeDialog(getContext(), scheduleList.get(adapterPosition));
                    dialog.setListener(new RemindTimeDialog.Listener() {
                        @Override
                        public void onTimeSet(long happenTime, boolean remindState, long remindTime) {
                            Log.i("aaa", "时间修改 happentime: " + happenTime + "remindTime: " + remindTime);
                            // As in onItemClick, a happen time of 0 keeps the stored one.
                            if (happenTime != 0) {
                                scheduleList.get(adapterPosition).setHappentime(happenTime);
                            }

                            scheduleList.get(adapterPosition).setRemindTime(remindTime);
                            scheduleList.get(adapterPosition).setRemindState(remindState ? 1 : 0);
                            ScheduleDao.getInstance(getContext()).update(scheduleList.get(adapterPosition));
                            adapter.notifyItemChanged(adapterPosition);
                        }
                    });
                    dialog.show();
                    break;
                }
            }
        }
    };


    /**
     * 移动监听。
     */
    private OnItemMoveListener moveListener = new OnItemMoveListener() {

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {

            // Holders of view type 1 are left where they are.
            if (srcHolder.getItemViewType() == 1) {
                return true;
            }
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // 拖过"已完成"分割条目时切换完成状态，否则沿用目标条目的状态
            if (fromPosition > toPosition) {
                if (scheduleList.get(toPosition).getFlag() != 1) {
                    scheduleList.get(fromPosition).setDonestate(scheduleList.get(toPosition).getDonestate());
                } else {
                    scheduleList.get(fromPosition).setDonestate(0);
                }
            } else {
                if (scheduleList.get(toPosition).getFlag() != 1) {
                    scheduleList.get(fromPosition).setDonestate(scheduleList.get(toPosition).getDonestate());
                } else {
                    scheduleList.get(fromPosition).setDonestate(1);
                }
            }
            // The swap, the move notification and saveOrder run on each call, so each call starts
            // its own SaveOrderTask and the stored positions follow every step.
            Collections.swap(scheduleList, fromPosition, toPosition);
            // 更新UI。
            adapter.notifyItemMoved(fromPosition, toPosition);
            // 更新数据库
            saveOrder();

            return true;
        }
    };

}
