/*
 * Sorts a list of files in place into ascending last-modified order, using a selection sort over a
 * snapshot of their timestamps.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileTimeSorter {
    /**
     * Reads each lastModified once into lm, so the order does not shift if files change during
     * sorting. Null lists and lists under two elements are left untouched.
     */
    public static void sortByLastModified(ArrayList<File> sortList) {
        if ((sortList != null) && (sortList.size() >= 2)) {
            long[] lm = new long[sortList.size()];
            int lmIdx = 0;
            for (File file : sortList) {
                lm[lmIdx++] = file.lastModified();
            }
            List<File> dstSortList = new ArrayList<File>(lm.length);
            boolean[] markArray = new boolean[lm.length];
            long min = -1;
            int minIdx = -1;
            // Each pass finds the first unmarked index, then the smallest unmarked time after it.
            // Only a strictly smaller time replaces min, so equal times keep their input order:
            // times [5, 3, 5] give indexes 1, 0, 2.
            while (dstSortList.size() < lm.length) {
                int startIdx = 0;
                for (boolean mark : markArray) {
                    if (mark) {
                        startIdx++;
                    } else {
                        break;
                    }
                }
                min = lm[startIdx];
                minIdx = startIdx;
                for (int i = startIdx + 1; i < lm.length; i++) {
                    if (markArray[i]) {
                        continue;
                    } else {
                        if (lm[i] < min) {
                            min = lm[i];
                            minIdx = i;
                        }
                    }
                }
                markArray[minIdx] = true;
                dstSortList.add(sortList.get(minIdx));
            }
            // The caller's list is rewritten only after every pick is made.
            sortList.clear();
            sortList.addAll(dstSortList);
        }
    }
}
