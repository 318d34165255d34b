/*
 * Tracks @-mentions inside an editable text field. A text watcher tells a listener whenever a
 * single "@" is typed, and the caller then hands the chosen people to setSelectedAtToData, which
 * writes their display names over that "@". After each edit the watcher undoes typing that lands
 * inside a mention and removes a whole mention when one of its characters is deleted. It then
 * rescans the text to recolour every occurrence of each name and to rebuild that name's start–end
 * ranges. Shared fields carry state between the watcher's three callbacks and the helpers. Flags
 * such as applyingHighlight and dataJustSet stop the widget's own setText calls from being handled
 * as user edits.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.EditText;

import com.elnoren.mobile.group.AtToInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AtToEditText extends EditText {

    /**
     * Index where the last one-character net deletion began; deleteMentionBeforeCursor increments
     * it in place.
     */
    private int changeStart;
    /**
     * Caret position that highlightAtNames restores after resetting the text; it is set by
     * deletions, by removeMentionInRange and by setSelectedAtToData.
     */
    private int cursorPos;
    /**
     * applyingHighlight marks the widget's own setText so the watcher skips it; atDelete is set
     * when a change removes exactly one character more than it adds.
     */
    private boolean applyingHighlight, atDelete;
    /**
     * While false, typing "@" no longer calls the listener; setIsEditState clears it in edit
     * state.
     */
    private boolean atTrigger = true;
    private final String atChar = "@";
    private OnAtTriggerListener callbackListener;
    private ArrayList<AtToInfo> atToList;
    /**
     * Holds the length of the last insertion; removeMentionInRange sets it to -1 so the
     * afterTextChanged caused by its own delete only resets it to 0.
     */
    private int changeCount = 0;  //删除或添加的数量
    /**
     * Start of the last insertion; setSelectedAtToData treats the character here as the typed "@".
     */
    private int atCharPos;
    //特殊编辑中为true
    private boolean isEditState;
    /**
     * Set by both data setters so that the next checkDeletion skips removeMentionInRange once;
     * checkDeletion then clears it.
     */
    private boolean dataJustSet;

    public AtToEditText(Context context) {
        this(context, null);
    }

    public AtToEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWatcher(context);
    }

    public AtToEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWatcher(context);
    }

    private void setupWatcher(Context context) {
        atToList = new ArrayList<>();
        addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A net loss of exactly one character, such as a backspace (count 1, after 0), arms
            // the mention-removal path; any other change disarms it.
            int deleteCount = count - after;
            if (deleteCount == 1) {
                atDelete = true;
                changeStart = start;
            } else {
                atDelete = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // applyingHighlight is set while highlightAtNames re-applies text, so its own setText
            // is not treated as typing.
            if (count > 0 && !applyingHighlight) {
                changeCount = count;
                atCharPos = start;
                // Only the first inserted character is read, and the callback also needs count ==
                // 1, so pasting text that starts with "@" does not trigger it.
                String currentStr = s.toString().substring(start, start + 1);
                // 输入单个"@"时触发回调
                if (atTrigger && count == 1 && StringUtils.isEqual(currentStr, "@")) {
                    if (callbackListener != null) {
                        callbackListener.onAtTriggered();
                    }
                }
            } else if (before > 0 && !applyingHighlight) {
                // A deletion leaves the caret where it began.
                cursorPos = start;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("MyEditText", "afterTextChanged >>> " + editable.toString());
            // An empty field holds no mention; it returns here, so the flags from the last change
            // stay as they were.
            if (editable.length() <= 0) {
                atToList.clear();
                return;
            }
            // This is the second pass caused by highlightAtNames' own setText, so the flag is
            // cleared and the text is not rescanned.
            if (applyingHighlight) {
                applyingHighlight = false;
                return;
            }
            // A negative count marks the nested pass from removeMentionInRange's delete; resetting
            // it to 0 keeps that pass from being checked as an insertion.
            if (changeCount < 0) {
                changeCount = 0;
            } else {
                // Order matters: whole-mention removal uses the ranges from the previous scan, the
                // insertion check comes next, and only then does highlightAtNames recompute ranges
                // from the resulting text.
                if (atDelete) {
                    //定位@文字
                    deleteMentionBeforeCursor(editable);
                    atDelete = false;
                }
                checkDeletion(editable);
                highlightAtNames(editable);
            }
        }
    };


    private void highlightAtNames(Editable editable) {
        if (atToList == null || atToList.isEmpty()) {
            return;
        }
        SpannableString spannableString = new SpannableString(editable);
        for (Iterator<AtToInfo> it = atToList.iterator(); it.hasNext(); ) {
            AtToInfo atToInfo = it.next();
            SparseIntArray positions = new SparseIntArray();
            int index = 0;
            while (index < editable.length()) {
                String displayName = atToInfo.getDisplayName();
                int pos = editable.toString().indexOf(displayName, index);
                if (pos < 0) {
                    break;
                } else {
                    // Any match arms applyingHighlight so the afterTextChanged from setText below
                    // is ignored.
                    applyingHighlight = true;
                    int end = pos + atToInfo.getDisplayName().length();
                    int blueColor = Color.parseColor("#FF0066CC");
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(blueColor);
                    positions.put(pos, end);
                    spannableString.setSpan(blueSpan, pos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                index = pos + atToInfo.getDisplayName().length();
            }
            // Ranges are fully recomputed on every pass, so positions stay in step with the
            // current text; a mention whose name is gone, for example with a deleted selection, is
            // dropped.
            atToInfo.setStartAndEndPosition(positions);
            if (positions.size() == 0) {
                it.remove();
            }
        }
        // setText swaps in the coloured copy and resets the caret; changeCount is cleared because
        // this replacement is not a user insertion.
        if (applyingHighlight) {
            setText(spannableString);
            changeCount = 0;
        }
        // Puts the caret back at cursorPos; if that lies past the end, setSelection throws and the
        // caret goes to the length of editable instead.
        try {
            setSelection(cursorPos);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            setSelection(editable.length());
        }
    }


    /**
     * Runs removeMentionInRange only for a real insertion (changeCount > 0) while mentions exist
     * and no data was just set; otherwise it zeroes changeCount. dataJustSet is consumed here, so
     * it suppresses exactly one pass.
     */
    private void checkDeletion(Editable editable) {
        if (dataJustSet || changeCount <= 0
                || atToList == null || atToList.isEmpty()) {
            changeCount = 0;
        } else {
            removeMentionInRange(editable);
        }
        if (dataJustSet) {
            dataJustSet = false;
        }
    }

    //光标选中@文字删除，
    private void removeMentionInRange(Editable editable) {
        // Example: a mention spans 0–5 and the user types one character at 2. The caret is then 3
        // and changeCount is 1, so currPos 2 lies strictly inside 0–5, and delete(2, 3) undoes the
        // typed text, leaving cursorPos at 2. Typing at 0 or 5 is kept because both bounds are
        // exclusive.
        cursorPos = getSelectionStart();
        int currPos = getSelectionStart() - changeCount;
        for (AtToInfo atUsersInfo : atToList) {
            SparseIntArray positions = atUsersInfo.getStartAndEndPosition();
            for (int i = 0; i < positions.size(); i++) {
                int atStart = positions.keyAt(i);
                int atEnd = positions.valueAt(i);
                if (currPos > atStart && currPos < atEnd) {
                    cursorPos = currPos;
                    int delStart = currPos;
                    int delEnd = delStart + changeCount;
                    // Marks the nested afterTextChanged that the delete below causes, so that pass
                    // resets the count instead of checking again.
                    changeCount = -1;
                    try {
                        editable.delete(delStart, delEnd);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                }
            }
        }

    }

    /**
     * 所在range内的都将范围删除
     * 删除后一个字符
     */

    private void deleteMentionBeforeCursor(Editable editable) {
        cursorPos = changeStart;
        if (atToList == null || atToList.isEmpty()) {
            return;
        }
        // The ranges still hold pre-deletion indexes, so changeEnd, one past the removed
        // character, is tested against (start, end]. Example: a mention at 0–5 and a backspace at
        // index 4 give changeEnd 5, so the mention matches; four of its characters remain, and
        // delete(0, 4) removes them with the caret left at 0.
        int changeEnd = ++changeStart;
        for (int i = 0; i < atToList.size(); i++) {
            AtToInfo atUsersInfo = atToList.get(i);
            SparseIntArray positions = atUsersInfo.getStartAndEndPosition();
            for (int j = 0; j < positions.size(); j++) {
                int start = positions.keyAt(j);
                int end = positions.valueAt(j);
                if (changeEnd > start && changeEnd <= end) {
                    atDelete = false;
                    // The whole AtToInfo is dropped when this was its last occurrence; otherwise
                    // only this range is removed.
                    if (positions.size() == 1) {
                        atToList.remove(i);
                    } else {
                        positions.removeAt(j);
                    }
                    try {
                        Log.d("MyEditText", " delete ^^^^^  start=" + start + " end=" + end);
                        cursorPos = start;
                        editable.delete(start, end - 1);
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 按@名称的累计长度定位删除位置，删除对应的@文字
     */
    private void removeMentionAfterDelete(Editable editable) {
        if (atDelete && atToList != null && !atToList.isEmpty()) {
            int beginAt = 0;
            for (int i = 0; i < atToList.size(); i++) {
                int displayLen = atToList.get(i).getDisplayName().length();
                beginAt += displayLen;
                if (changeStart + 1 <= beginAt) {
                    atDelete = false;
                    int start = beginAt - displayLen;
                    atToList.remove(i);
                    try {
                        int end = start + displayLen - 1;
                        Log.d("MyEditText", " delete ^^^^^  start=" + start + " end" + end);
                        editable.delete(start, end);
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                    break;
                }
            }
        }
        atDelete = false;
    }

    /**
     * 选择@对象后
     * 默认去掉多余@
     */

    public void setSelectedAtToData(ArrayList<AtToInfo> selectedList) {
        // dataJustSet makes the pass caused by setText below skip removeMentionInRange;
        // highlightAtNames in that same pass then finds the names and fills in their ranges.
        dataJustSet = true;
        StringBuilder builder = new StringBuilder(getText());
        StringBuilder appendStr = new StringBuilder();
        for (AtToInfo selectedAt : selectedList) {
            boolean isHasAt = false;
            // A person already present by uid or by puid is not added to the list twice, but their
            // name is still written into the text.
            for (AtToInfo existing : atToList) {
                if (StringUtils.isEqual(selectedAt.getUid(), existing.getUid())
                        || StringUtils.isEqual(selectedAt.getPuid(), existing.getPuid())) {
                    isHasAt = true;
                }
            }
            if (!isHasAt) {
                atToList.add(selectedAt);
            }
            appendStr.append(selectedAt.getDisplayName());
        }
        // Replaces the one character at atCharPos with all chosen names joined together. Example:
        // the text "hi @" with atCharPos 3 and the names "@Ann " and "@Bo " becomes "hi @Ann @Bo
        // ", with cursorPos 3 + 9 = 12.
        builder.replace(atCharPos, atCharPos + 1, appendStr.toString());
        cursorPos = atCharPos + appendStr.length();
        setText(builder.toString());
    }

    public void setAtToData(List<AtToInfo> list) {
        // Replaces the mention list without touching the text; each AtToInfo keeps the ranges it
        // carries until the next edit rescans.
        dataJustSet = true;
        atToList.clear();
        atToList.addAll(list);
    }


    public String getAtToNameJsonString() {
        // An empty list yields "" rather than an empty JSON array.
        if (atToList == null || atToList.isEmpty()) {
            return "";
        }
        return JsonHelper.getInstance().toJson(atToList);
    }

    public String getAtToNamesStr() {
        // Display names are joined in list order with no separator.
        StringBuilder names = new StringBuilder();
        for (AtToInfo user : atToList) {
            names.append(user.getDisplayName());
        }
       return names.toString();
    }

    public String getReplyContent() {
        return this.getText().toString();
    }

    public void addAtToInfo(AtToInfo atToInfo) {
        atToList.add(atToInfo);
    }

    public void removeAtToInfo(int index) {
        atToList.remove(index);
    }

    public void clearAtToInfos() {
        atToList.clear();
    }

    /**
     * 获取提醒@好友列表
     */
    public List<AtToInfo> getRemindList() {
        // Returns the live list, so changes made by the caller alter what the watcher tracks.
        return atToList;
    }

    public void setCallbackListener(OnAtTriggerListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public interface OnAtTriggerListener {
        void onAtTriggered();
    }


    public void setIsEditState(boolean isEditState) {
        this.isEditState = isEditState;
        // Edit state turns off the "@" callback; leaving it turns the callback back on.
        atTrigger = !isEditState;
    }

}
