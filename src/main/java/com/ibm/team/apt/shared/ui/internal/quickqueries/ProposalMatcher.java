/*
 * Decides whether a completion proposal fits the typed input, either as a case-insensitive prefix
 * or as a camel-case abbreviation. The constructor prepares both forms once. A null or empty input
 * leaves the matcher unset, so it accepts every proposal.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.Inline;
import com.ibm.jdojo.util.JSRegExp;

public class ProposalMatcher extends DojoObject {

    private String fInput = null;
    private JSRegExp fCamelCaseMatcher = null;

    public ProposalMatcher(String input) {
        if (input == null || input.length() <= 0) {
            return;
        }

        // Each segment starting at an upper-case character must be followed by non-upper-case text
        String camelCaseRegExp = "^"; //$NON-NLS-1$
        // Splits the input into segments that each start at one character and run on through the
        // following characters that equal their lower-case form. For example WoIt gives Wo and It,
        // and so the pattern ^Wo[^A-Z]*It[^A-Z]*.*$.
        for (int i = 0; i < input.length(); i++) {
            int start = i;
            do {
                i++;
            } while ((i < input.length())
                    && (String.valueOf(input.charAt(i)).equals(String.valueOf(input.charAt(i)).toLowerCase())));
            // i-- undoes the step past the segment, so the loop increment lands on the next
            // segment's first character.
            camelCaseRegExp += escapeString(input.substring(start, i--));
            camelCaseRegExp += "[^A-Z]*"; //$NON-NLS-1$
        }
        camelCaseRegExp += ".*$"; //$NON-NLS-1$
        fCamelCaseMatcher = new JSRegExp(camelCaseRegExp);
        fInput = input.toLowerCase();
    }

    public boolean matches(String proposal) {
        if (fInput == null) {
            return true;
        }
        if (proposal.toLowerCase().indexOf(fInput) == 0) {
            return true;
        }
        // The regular expression has no ignore-case flag, so this fallback test depends on
        // upper-case letters in the proposal.
        return fCamelCaseMatcher.test(proposal);
    }

    @Inline("@{dojo.regexp}.escapeString(${in})")//$NON-NLS-1$
    private String escapeString(String text) {
        return text.replaceAll("[.$?*|{}()\\[\\]\\\\/+^-]", "\\\\$0"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
