/*
 * Unlike the library, whose ZipEntryRO gives a descriptor only for a stored entry and null
 * otherwise, this stub gives one for every entry, spanning its compressed bytes.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Stand-in for the Google Play zip file library's ZipResourceFile: the entries of a zip file, each
 * readable through an AssetFileDescriptor over its stored bytes.
 */
public class ZipResourceFile {
    private final ZipEntryRO[] mEntries;

    public ZipResourceFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        List<ZipEntryRO> entries = new ArrayList<>();
        try (ZipFile zip = ZipFile.builder().setFile(file).get()) {
            for (ZipArchiveEntry entry : Collections.list(zip.getEntries())) {
                entries.add(new ZipEntryRO(file, entry.getName(), entry.getDataOffset(), entry.getCompressedSize()));
            }
        }
        mEntries = entries.toArray(new ZipEntryRO[0]);
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries;
    }

    public static final class ZipEntryRO {
        public final String mFileName;
        private final File mZipFile;
        private final long mOffset;
        private final long mLength;

        ZipEntryRO(File zipFile, String fileName, long offset, long length) {
            mZipFile = zipFile;
            mFileName = fileName;
            mOffset = offset;
            mLength = length;
        }

        public AssetFileDescriptor getAssetFileDescriptor() throws FileNotFoundException {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(mZipFile, ParcelFileDescriptor.MODE_READ_ONLY),
                    mOffset, mLength);
        }
    }
}
