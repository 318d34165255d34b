/*
 * Wraps a list of ClassPPT so it can be passed around as one object; the list is stored by
 * reference, not copied.
 */
package com.elnoren.mobile.fanya;

import java.util.List;

public class ClassPptHolder {

    private List<ClassPPT> classPptList;

    public ClassPptHolder(List<ClassPPT> classPptList){
        this.classPptList = classPptList;
    }

    public List<ClassPPT> getClassPptList() {
        return classPptList;
    }

    public void setClassPptList(List<ClassPPT> classPptList) {
        this.classPptList = classPptList;
    }

}
