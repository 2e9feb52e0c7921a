/*
 * Declares an empty DojoObject subclass annotated @Stub with its own qualified name.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.Stub;

@Stub("com.ibm.team.apt.shared.ui.internal.structure.SortedViewMode")
public class SortedViewMode extends DojoObject {

}
