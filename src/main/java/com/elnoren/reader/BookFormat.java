/*
 * Wraps one book file extension as a Parcelable value. get() matches a string against each known
 * type, in its dotted or bare spelling and ignoring case, and returns a new instance holding the
 * dotted constant, or null when nothing matches. The factory methods build the same instances
 * directly. The static isX(String) checks use the same two-spelling test, and the instance isX()
 * methods run them on the stored string, so an instance answers as the type it was built for.
 * Parceling writes and reads that single string.
 */
package com.elnoren.reader;

import android.os.Parcel;
import android.os.Parcelable;

public class BookFormat implements Parcelable {
    /**
     * Each type has a dotted and a bare spelling, and both are accepted by get() and the isX
     * checks, but only the dotted one is ever stored by get() or the factories.
     */
    public static final String FORMAT_EPUB = ".epub";
    public static final String FORMAT_EPUB2 = "epub";

    public static final String FORMAT_PDF = ".pdf";
    public static final String FORMAT_PDF2 = "pdf";

    public static final String FORMAT_TXT = ".txt";
    public static final String FORMAT_TXT2 = "txt";

    public static final String FORMAT_PDG = ".pdg";
    public static final String FORMAT_PDG2 = "pdg";

    public static final String FORMAT_PDZ = ".pdz";
    public static final String FORMAT_PDZ2 = "pdz";

    public static final String FORMAT_PDZX = ".pdzx";
    public static final String FORMAT_PDZX2 = "pdzx";

    /**
     * Holds the dotted constant when built by get() or a factory method; after unparceling it
     * holds whatever string was written.
     */
    private final String format;

    private BookFormat(String format) {
        this.format = format;
    }

    /**
     * Tries the types in a fixed order and returns on the first match; for example "PDF" misses
     * epub and txt, then matches the bare pdf spelling ignoring case, and yields pdf(). A null or
     * unknown string fails every equalsIgnoreCase test and gives null, so callers must check the
     * result.
     */
    public static BookFormat get(String format) {
        if (FORMAT_EPUB.equalsIgnoreCase(format) || FORMAT_EPUB2.equalsIgnoreCase(format)) {
            return epub();
        }

        if (FORMAT_TXT.equalsIgnoreCase(format) || FORMAT_TXT2.equalsIgnoreCase(format)) {
            return txt();
        }

        if (FORMAT_PDF.equalsIgnoreCase(format) || FORMAT_PDF2.equalsIgnoreCase(format)) {
            return pdf();
        }

        if (FORMAT_PDG.equalsIgnoreCase(format) || FORMAT_PDG2.equalsIgnoreCase(format)) {
            return pdg();
        }

        if (FORMAT_PDZ.equalsIgnoreCase(format) || FORMAT_PDZ2.equalsIgnoreCase(format)) {
            return pdz();
        }

        if (FORMAT_PDZX.equalsIgnoreCase(format) || FORMAT_PDZX2.equalsIgnoreCase(format)) {
            return pdzx();
        }

        return null;
    }

    /**
     * Each call creates a new instance with no shared cache, so compare formats with the isX
     * methods rather than by reference.
     */
    public static BookFormat epub() {
        return new BookFormat(FORMAT_EPUB);
    }

    public static BookFormat pdf() {
        return new BookFormat(FORMAT_PDF);
    }

    public static BookFormat txt() {
        return new BookFormat(FORMAT_TXT);
    }

    public static BookFormat pdg() {
        return new BookFormat(FORMAT_PDG);
    }

    public static BookFormat pdz() {
        return new BookFormat(FORMAT_PDZ);
    }

    public static BookFormat pdzx() {
        return new BookFormat(FORMAT_PDZX);
    }

    /**
     * Static form for raw extension strings; a null argument returns false.
     */
    public static boolean isEpub(String format) {
        return FORMAT_EPUB.equalsIgnoreCase(format) || FORMAT_EPUB2.equalsIgnoreCase(format);
    }

    public static boolean isPdf(String format) {
        return FORMAT_PDF.equalsIgnoreCase(format) || FORMAT_PDF2.equalsIgnoreCase(format);
    }

    public static boolean isTxt(String format) {
        return FORMAT_TXT.equalsIgnoreCase(format) || FORMAT_TXT2.equalsIgnoreCase(format);
    }

    public static boolean isPdg(String format) {
        return FORMAT_PDG.equalsIgnoreCase(format) || FORMAT_PDG2.equalsIgnoreCase(format);
    }

    public static boolean isPdz(String format) {
        return FORMAT_PDZ.equalsIgnoreCase(format) || FORMAT_PDZ2.equalsIgnoreCase(format);
    }

    public static boolean isPdzx(String format) {
        return FORMAT_PDZX.equalsIgnoreCase(format) || FORMAT_PDZX2.equalsIgnoreCase(format);
    }

    /**
     * Delegates to the static check on the stored string, so a stored string matching none of the
     * six types answers false to all of them.
     */
    public boolean isEpub() {
        return isEpub(format);
    }

    public boolean isPdf() {
        return isPdf(format);
    }

    public boolean isTxt() {
        return isTxt(format);
    }

    public boolean isPdg() {
        return isPdg(format);
    }

    public boolean isPdz() {
        return isPdz(format);
    }

    public boolean isPdzx() {
        return isPdzx(format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the format string is written; the Parcel constructor below reads it back.
        dest.writeString(this.format);
    }

    protected BookFormat(Parcel in) {
        this.format = in.readString();
    }

    /**
     * Required by Parcelable so instances and arrays can be rebuilt from a Parcel.
     */
    public static final Creator<BookFormat> CREATOR = new Creator<BookFormat>() {
        @Override
        public BookFormat createFromParcel(Parcel source) {
            return new BookFormat(source);
        }

        @Override
        public BookFormat[] newArray(int size) {
            return new BookFormat[size];
        }
    };
}
