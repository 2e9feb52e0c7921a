/*
 * Steps through a string one character at a time with a movable index, supporting lookahead
 * through pushback and reset to a saved position, and extracting substrings between positions. The
 * index stays within 0 to the length; next, pushback or reset beyond those bounds throws a
 * RuntimeException.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;

class _CharSequenceIterator extends DojoObject {

    private String fInput;
    private int fLength;
    private int fIndex;

    public _CharSequenceIterator(String input) {
        fInput = input;
        fLength = input.length();
        fIndex = 0;
    }

    public String substring(int start, int end) {
        // An end of -1 means the current index, so after reading from start, substring(start, -1)
        // returns the characters consumed since then.
        return fInput.substring(start, end != -1 ? end : fIndex);
    }

    public int getIndex() {
        return fIndex;
    }

    public boolean hasNext() {
        if (fIndex < fLength) {
            return true;
        } else {
            return false;
        }
    }

    public char next() {
        if (fIndex >= fLength) {
                throw new RuntimeException("StringOutOfBoundsException"); //$NON-NLS-1$
        }
        return fInput.charAt(fIndex++);
    }
    
    public void pushback() {
        if (fIndex == 0) {
                throw new RuntimeException("StringOutOfBoundsException"); //$NON-NLS-1$
        }
        fIndex--;
    }

    public void reset(int position) {
        // A position equal to the length is allowed and leaves hasNext false.
        if (position >= 0 && position <= fLength) {
            fIndex = position;
        } else  {
                throw new RuntimeException("StringOutOfBoundsException"); //$NON-NLS-1$
        }
        
    }
}
