/*
 * Matches locally stored marks against the words laid out on an EpubPage, and takes a short text
 * snippet from the page. findMatchingMarks looks for a word whose content id and offset equal a
 * stored mark in the page's file. When the page has no text info, it falls back to the page's
 * start bookmark, and it returns a new BookMarks copy of the hit. getPageText joins the first
 * words in reading order. One lazily created instance is shared through getInstance.
 */
package com.elnoren.reader.epub.util;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.PageTextInfo;
import com.elnoren.reader.epub.nativeapi.TextLineInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;
import com.elnoren.reader.util.ObjectUtils;

import java.util.List;

/**
 * 页面划线辅助类
 */

public class PageMarkHelper {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PageMarkHelper helper = null;

    /**
     * 读取当前页字的最长个数
     */
    private static final int MAX_WORD_COUNT = 30;

    public static PageMarkHelper getInstance() {
        if (null == helper) {
            helper = new PageMarkHelper();
        }
        return helper;
    }

    /**
     * 根据当前页的文字查询其是否有本地划线
     */
    public BookMarks findMatchingMarks(EpubPage page, List<BookMarks> localMarks) {
        // Holds the latest match; later iterations overwrite an earlier one, so when several marks
        // appear on the page the one found last is returned.
        BookMarks matchesMark = null;

        // With no page, no page info or no stored marks, nothing can match.
        if (page == null
                || page.getPageInfo() == null
                || ObjectUtils.isEmpty(localMarks)) {
            return null;
        }

        PageTextInfo pageTextInfo = page.getPageInfo().textInfo;
        if (pageTextInfo != null) {
            TextLineInfo[] lineArr = pageTextInfo.lineArr;

            // Each stored mark is checked against every word of every line, so the work grows as
            // marks times words on the page.
            if (lineArr != null && lineArr.length > 0) {
                for (int j = 0; j < localMarks.size(); j++) {
                    BookMarks localMark = localMarks.get(j);
                    for (int k = 0; k < lineArr.length; k++) {
                        WordInfo[] wordArr = lineArr[k].wordArr;
                        // lineArr entries are not guaranteed to carry words; such a line is
                        // skipped.
                        if (wordArr == null) {
                            continue;
                        }
                        for (int m = 0; m < wordArr.length; m++) {
                            WordInfo wordInfo = wordArr[m];
                            boolean sameWord = (localMark.getContentId() == wordInfo.contentId
                                    && localMark.getOffset() == wordInfo.offset);
                            // The mark's file is compared with the page's start bookmark, not with
                            // pageTextInfo.fileId; e.g. a mark at file 2, content 5, offset 40
                            // matches only a word with contentId 5 and offset 40 on a page whose
                            // start bookmark is in file 2.
                            if (localMark.getFileId() == page.getPageInfo().bookmark.fileId && sameWord) {
                                // The match is built as a new object from the word's position and
                                // the stored mark's other fields, so the caller does not receive
                                // the stored mark itself.
                                matchesMark = new BookMarks();
                                matchesMark.setOffset(wordInfo.offset);
                                matchesMark.setContentId(wordInfo.contentId);
                                matchesMark.setFileId(page.getPageInfo().bookmark.fileId);
                                matchesMark.setOperation(localMark.getOperation());
                                matchesMark.setUuid(localMark.getUuid());
                                matchesMark.setBookId(localMark.getBookId());
                                matchesMark.setUserId(localMark.getUserId());
                                matchesMark.setContent(localMark.getContent());
                                matchesMark.setVersion(localMark.getVersion());
                                matchesMark.setCreateTime(localMark.getCreateTime());
                                // Leaves only this line's word loop; the remaining lines and marks
                                // are still scanned.
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (ObjectUtils.isEmpty(localMarks)) {
                return null;
            }
            // Without text info, a mark matches only if it sits exactly at the page's
            // first-character bookmark.
            Bookmark bookmark = page.getPageInfo().bookmark;
            for (int j = 0; j < localMarks.size(); j++) {
                BookMarks localMark = localMarks.get(j);
                if ((localMark.getOffset() == bookmark.offset
                        && localMark.getContentId() == bookmark.contentId
                        && localMark.getFileId() == bookmark.fileId)) {
                    matchesMark = new BookMarks();
                    matchesMark.setFileId(localMark.getFileId());
                    matchesMark.setContentId(localMark.getContentId());
                    matchesMark.setOffset(localMark.getOffset());
                    matchesMark.setOperation(localMark.getOperation());
                    matchesMark.setUuid(localMark.getUuid());
                    matchesMark.setBookId(localMark.getBookId());
                    matchesMark.setUserId(localMark.getUserId());
                    matchesMark.setContent(localMark.getContent());
                    matchesMark.setVersion(localMark.getVersion());
                    matchesMark.setCreateTime(localMark.getCreateTime());
                    // Here the break leaves the mark loop, so the first matching mark is returned.
                    break;
                }

            }
        }


        return matchesMark;
    }

    /**
     * 获取当前页面的最长的MAX_WORD_COUNT个字(如果存在)
     *
     * @param epubPage 当前页面
     * @return MAX_WORD_COUNT的字符串
     */
    public String getPageText(EpubPage epubPage) {
        // Collects up to MAX_WORD_COUNT words in reading order. The outer loop keeps running after
        // the limit but appends nothing more. A null page, or one whose info is not available
        // yet, gives "".
        StringBuilder pageTexts = new StringBuilder();
        if (epubPage != null && epubPage.getPageInfo() != null) {
            PageTextInfo pageTextInfo = epubPage.getPageInfo().textInfo;
            if (pageTextInfo != null) {
                TextLineInfo[] lineInfos = pageTextInfo.lineArr;
                if (lineInfos != null && lineInfos.length > 0) {
                    // wordNumber is the number of the next word to append, starting at 1. With a
                    // limit of 30, words 1 to 30 are appended and the 31st triggers the break.
                    int wordNumber = 1;
                    for (int i = 0; i < lineInfos.length; i++) {
                        TextLineInfo lineInfo = lineInfos[i];
                        WordInfo[] words = lineInfo.wordArr;
                        if (words == null) {
                            continue;
                        }
                        for (int j = 0; j < words.length; j++) {
                            if (wordNumber > MAX_WORD_COUNT) {
                                break;
                            }
                            pageTexts.append(words[j].toWord());
                            wordNumber++;
                        }
                    }
                }
            }
        }

        return pageTexts.toString();
    }
}
