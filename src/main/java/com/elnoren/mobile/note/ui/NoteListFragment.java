package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.app.BaseFragment;

/**
 * The user's note list.
 */
public class NoteListFragment extends BaseFragment {
}
