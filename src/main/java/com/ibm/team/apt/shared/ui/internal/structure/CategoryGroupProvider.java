/*
 * Empty class, marked with the Stub annotation, declaring no members.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.annotations.Stub;

@Stub
public class CategoryGroupProvider {
}
