/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.LinkElement of the view-model framework: the element of a Connection entry, a link from a source to a target.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import com.ibm.jdojo.util.IMappable;

public class LinkElement implements IMappable {

	/** The element the link starts at. */
	public final Object fSource;
	/** The element the link ends at. */
	public final Object fTarget;
	/** What kind of link this is, e.g. the reference attribute. */
	public final Object fLinkDescriptor;

	/** A link from <code>source</code> to <code>target</code>, described by <code>linkDescriptor</code>. */
	public LinkElement(Object source, Object target, Object linkDescriptor) {
		fSource = source;
		fTarget = target;
		fLinkDescriptor = linkDescriptor;
	}

	/** The identifiers (or strings) of the three fields, joined. */
	@Override
	public String getIdentifier() {
		return (key(fSource) + "|" + key(fTarget) + "|" + key(fLinkDescriptor)).intern(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Equal when the three fields match: same object, or same class and equal, or same class with equal non-null identifiers. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		LinkElement other = (LinkElement) obj;
		return matches(fSource, other.fSource) && matches(fTarget, other.fTarget) && matches(fLinkDescriptor, other.fLinkDescriptor);
	}

	/** Built from the classes of the fields, which every match requires to be the same. */
	@Override
	public int hashCode() {
		return 31 * (31 * classHash(fSource) + classHash(fTarget)) + classHash(fLinkDescriptor);
	}

	/** Whether <code>a</code> and <code>b</code> stand for the same element: the rule for paths, lookups and finds. */
	static boolean matches(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.getClass() != b.getClass()) {
			return false;
		}
		if (a.equals(b)) {
			return true;
		}
		if (a instanceof IMappable && b instanceof IMappable) {
			String id = ((IMappable) a).getIdentifier();
			return id != null && id.equals(((IMappable) b).getIdentifier());
		}
		return false;
	}

	private static int classHash(Object o) {
		return o == null ? 0 : o.getClass().hashCode();
	}

	private static String key(Object o) {
		if (o instanceof IMappable) {
			String id = ((IMappable) o).getIdentifier();
			if (id != null) {
				return id;
			}
		}
		return String.valueOf(o);
	}
}
