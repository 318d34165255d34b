package com.elnoren.reader.epub.nativeapi;

/**
 * Holds the book's metadata, one field per Dublin Core element.
 */
public class EpubInfo {

    /**
     * 书名
     */
    public String title;

    /**
     * 作者：Dublin Core creator
     */
    public String creator;

    /**
     * 描述：Dublin Core description
     */
    public String description;

    /**
     * 语言：Dublin Core language
     */
    public String language;

    /**
     * 贡献者：Dublin Core contributor
     */
    public String contributor;

    /**
     * 出版商：Dublin Core publisher
     */
    public String publisher;

    /**
     * 主题：Dublin Core subject
     */
    public String subject;

    /**
     * 标识：Dublin Core identifier
     */
    public String identifier;

    /**
     * Package-private, so instances are created only from inside this package; the fields start as
     * null until assigned.
     */
    EpubInfo() {

    }

    @Override
    public String toString() {
        return "EpubInfo{" +
                "title='" + title + '\'' +
                ", creator='" + creator + '\'' +
                ", description='" + description + '\'' +
                ", language='" + language + '\'' +
                ", contributor='" + contributor + '\'' +
                ", publisher='" + publisher + '\'' +
                ", subject='" + subject + '\'' +
                ", identifier='" + identifier + '\'' +
                '}';
    }
}
