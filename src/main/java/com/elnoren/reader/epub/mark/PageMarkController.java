/*
 * A marking session runs from startMarking to endMarking. During it, markingView, mark and saved
 * hold the page, the mark being edited and whether that mark is already stored, and popup holds
 * the one open popup. A long press starts a session with a new, unsaved mark, which moves and
 * release then extend before the popup shows. A tap on an underline starts one with saved true and
 * opens the popup at once. Popup actions go through saveMark, which writes to ReaderDao, uploads
 * when syncing is possible and asks the view model to reload marks; every action then ends the
 * session.
 */
package com.elnoren.reader.epub.mark;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.CloudPageMarkManager;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubViewModel;
import com.elnoren.reader.epub.LineOperationPopup;
import com.elnoren.reader.epub.db.ReaderDao;
import com.elnoren.reader.epub.nativeapi.PageInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;
import com.elnoren.reader.epub.util.TextSelectionHelper;
import com.elnoren.reader.epub.widget.EpubColorSelectorView;
import com.elnoren.reader.epub.widget.PageView;
import com.elnoren.reader.util.SyncUtils;
import com.elnoren.reader.util.UuidUtils;

/**
 * Turns touches on a page into text marking: a long press selects from the word under the finger
 * to the end of its line, moving the finger moves the selection's end, and lifting it shows the
 * popup that underlines the selection in the chosen colour, copies, shares or notes it. A tap on an
 * underline opens its popup, which removes it or opens its note; a tap ends the marking.
 */
public class PageMarkController {
    /**
     * Gives the current book id and the sync check, and is asked to reload marks after every save.
     */
    private final EpubViewModel viewModel;
    private ImageView floatView;
    private PageMarkCallback markCallback;
    private PageView markingView;
    /**
     * Mark of the current session: a fresh one from a long press, or a stored one from a tap.
     */
    private PageMark mark;
    /**
     * True when mark is already in the store: moves no longer change it, the draw-line action
     * removes it and colour picks rewrite it at once.
     */
    private boolean saved;
    /**
     * Last colour index picked in a popup, starting at 0; it is not reset between sessions, so a
     * new selection keeps the previous pick until another is chosen.
     */
    private int colorIndex;
    /**
     * Open popup or null; handleMarkingRelease shows one only while this is null, so a selection
     * gets one popup.
     */
    private LineOperationPopup popup;

    public PageMarkController(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setFloatView(ImageView floatView) {
        this.floatView = floatView;
    }

    public void setMarkCallback(PageMarkCallback markCallback) {
        this.markCallback = markCallback;
    }

    private TextSelectionHelper helper(View view) {
        return TextSelectionHelper.getInstance(view.getContext());
    }

    public void handleTouch(PageView view, MotionEvent event) {
    }

    /**
     * A tap ends the marking in progress, or opens the popup of the underline under it.
     */
    public boolean handleSingleTap(PageView view, MotionEvent event) {
        // While a session is open any tap only ends it and is consumed, so it never also opens an
        // underline's popup.
        if (markingView != null) {
            endMarking();
            return true;
        }
        PageMark hit = helper(view).getMarkAt(event.getX(), event.getY(), view);
        if (hit == null) {
            return false;
        }
        // A hit mark is already stored, hence saved is true and the popup opens right away with no
        // drag phase.
        startMarking(view, hit, true);
        showPopup(view);
        return true;
    }

    public boolean handleDoubleTap(PageView view, MotionEvent event) {
        return handleSingleTap(view, event);
    }

    /**
     * Selects from the word under the finger to the end of its line.
     */
    public boolean handleLongPress(PageView view, MotionEvent event) {
        PageInfo pageInfo = view.getEpubPage() == null ? null : view.getEpubPage().getPageInfo();
        WordInfo word = helper(view).findWord(event.getX(), event.getY(), pageInfo);
        if (word == null) {
            return false;
        }
        // Any earlier session and its popup close before the new mark takes its place.
        endMarking();
        // The selection runs from the pressed word to the last word of the same line, e.g.
        // pressing the third of eight words selects words three to eight.
        WordInfo[] line = pageInfo.textInfo.lineArr[word.lineIndex].wordArr;
        WordInfo last = line[line.length - 1];
        PageMark newMark = new PageMark();
        newMark.setUuid(UuidUtils.generateUuid());
        newMark.setBookId(viewModel.getReaderState().getBook().getId());
        newMark.setUserId(CReader.get().getUserPuid());
        // Both ends take the page's file id.
        newMark.setFileId(pageInfo.bookmark.fileId);
        newMark.setFileId2(pageInfo.bookmark.fileId);
        newMark.setContentId(word.contentId);
        newMark.setOffset(word.offset);
        newMark.setContentId2(last.contentId);
        newMark.setOffset2(last.offset);
        newMark.setMarking(true);
        helper(view).setSelection(word, last);
        helper(view).setSelecting(true);
        startMarking(view, newMark, false);
        return true;
    }

    /**
     * A move while selecting moves the selection's end to the word under the finger.
     */
    public boolean handleMarkingMove(PageView view, MotionEvent event) {
        // Only the page being marked follows the finger, and only while its mark is new and
        // unsaved.
        if (markingView != view || saved) {
            return false;
        }
        WordInfo word = helper(view).findWord(event.getX(), event.getY(), view.getEpubPage().getPageInfo());
        // The end may only sit at or after the start: with a start of contentId 5, offset 10, a
        // word at 5/8 is ignored while 5/10 or 6/0 becomes the new end.
        if (word != null && (word.contentId > mark.getContentId()
                || (word.contentId == mark.getContentId() && word.offset >= mark.getOffset()))) {
            mark.setContentId2(word.contentId);
            mark.setOffset2(word.offset);
            helper(view).setEndWord(word);
            view.invalidate();
        }
        // The move is consumed even when ignored, so the page does not act on it while marking.
        return true;
    }

    /**
     * Lifting the finger after selecting shows the selection's popup.
     */
    public void handleMarkingRelease(PageView view, MotionEvent event) {
        if (markingView == view && popup == null) {
            showPopup(view);
        }
    }

    /**
     * Shared entry for both kinds of session; the page draws target as its edit mark and the
     * callback hears the start.
     */
    private void startMarking(PageView view, PageMark target, boolean isSaved) {
        markingView = view;
        mark = target;
        saved = isSaved;
        view.setEditMark(target);
        view.setMarking(true);
        view.invalidate();
        if (markCallback != null) {
            markCallback.onMarkStart();
        }
    }

    private void showPopup(PageView view) {
        popup = new LineOperationPopup(view.getContext());
        // The popup is told whether the mark is stored and whether it already has a note.
        popup.setDrawLineState(saved);
        popup.setWriteNoteText(!TextUtils.isEmpty(mark.getNoteId()));
        popup.getColorSelector().setOnColorSelectChangeListener(new EpubColorSelectorView.OnColorSelectListener() {
            @Override
            public void onColorSelected(int idx) {
                colorIndex = idx;
                // A stored underline takes the new colour at once; a new selection only keeps the
                // index for the draw-line action.
                if (saved) {
                    saveMark(false);
                }
            }
        });
        popup.setActionClickListener(actionListener);
        popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    private final View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read first, because endMarking at the end sets markingView to null.
            PageView view = markingView;
            CBook book = viewModel.getReaderState().getBook();
            int id = v.getId();
            if (id == R.id.drawLineTv) {
                // saved serves as the delete flag: on a new selection this stores the underline,
                // on a stored one it removes it.
                saveMark(saved);
            } else if (id == R.id.copyTv) {
                ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, helper(view).getSelectedText(view)));
            } else if (id == R.id.shareTv) {
                popup.share(helper(view).getSelectedText(view), book);
            } else if (id == R.id.writeNoteTv) {
                // The note carries the selected text; a new note also gets the current colour,
                // while an existing note is opened as it is.
                mark.setContent(helper(view).getSelectedText(view));
                if (TextUtils.isEmpty(mark.getNoteId())) {
                    mark.setMark(colorJson());
                    popup.takeNotes(book, mark);
                } else {
                    popup.openNote(book, mark);
                }
            }
            // Every click, whichever view it came from, closes the popup and ends the session.
            endMarking();
        }
    };

    private String colorJson() {
        return "{\"colorIndex\":" + colorIndex + "}";
    }

    /**
     * Stores the underline (or its removal) and has the pages and the note list load the marks
     * again; the change goes to the server when marks are synced.
     */
    private void saveMark(boolean delete) {
        Context context = markingView.getContext();
        // The stored copy is no longer the one being edited.
        mark.setMarking(false);
        mark.setModifyTime(System.currentTimeMillis());
        if (delete) {
            // Removal keeps the row and only updates it with the DELETE operation.
            mark.setOperation(PageMark.OPERATION.DELETE.ordinal());
            ReaderDao.getInstance(context).updatePageMark(mark);
        } else if (saved) {
            // A stored underline only changes colour, recorded as a MODIFY.
            mark.setMark(colorJson());
            mark.setOperation(PageMark.OPERATION.MODIFY.ordinal());
            ReaderDao.getInstance(context).updatePageMark(mark);
        } else {
            // First save: content, colour and create time are filled in and the row inserted;
            // saved turns true so later colour picks take the MODIFY branch.
            mark.setContent(helper(markingView).getSelectedText(markingView));
            mark.setMark(colorJson());
            mark.setCreateTime(mark.getModifyTime());
            ReaderDao.getInstance(context).insertPageMark(mark);
            saved = true;
        }
        // Uploads only when SyncUtils finds a network and a signed-in user; otherwise only the
        // local store changes here.
        if (SyncUtils.canSync(viewModel)) {
            CloudPageMarkManager.getInstance(context).uploadPageMark(mark, null);
        }
        viewModel.requestPageMarks();
    }

    private void endMarking() {
        // With no popup and no page marking nothing happens, so callers may call this freely;
        // onMarkEnd is heard only when a session was open.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (markingView != null) {
            // The helper's selecting flag is cleared along with the page's edit mark and marking
            // state.
            helper(markingView).setSelecting(false);
            markingView.setEditMark(null);
            markingView.setMarking(false);
            markingView.invalidate();
            markingView = null;
            if (markCallback != null) {
                markCallback.onMarkEnd();
            }
        }
    }
}
