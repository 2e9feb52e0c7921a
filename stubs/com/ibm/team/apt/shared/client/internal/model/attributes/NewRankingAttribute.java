/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.NewRankingAttribute of the client plan model: the rank attribute, whose values order plan items by sequence value.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanModelDeltaBuilder;
import com.ibm.team.apt.api.client.IPlanModificationRunnable;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.shared.client.internal.SequenceValue;

public class NewRankingAttribute extends PlanningAttribute<NewRankingAttribute.Value> {

	/** The attribute of <code>IPlanItem.NEW_RANKING</code>. */
	public NewRankingAttribute(IPlanningAttributeDescription description) {
		super(IPlanItem.NEW_RANKING, description);
	}

	/** The rank of <code>element</code>; a <code>null</code> or undefined value reads as <code>UNRANKED</code>. */
	public Value getValue(IPlanElement element) {
		Object value = element.getAttributeValue(IPlanItem.NEW_RANKING);
		return value instanceof Value ? (Value) value : Value.UNRANKED;
	}

	/** Whether <code>element</code> has a specified rank. */
	public boolean isRanked(IPlanElement element) {
		return getValue(element).isSpecified();
	}

	/** Sets the rank of <code>element</code> to <code>UNRANKED</code> (an edit) if it is ranked. */
	public void unRankIfRanked(IPlanElement element) {
		if (isRanked(element)) {
			element.setAttributeValue(IPlanItem.NEW_RANKING, Value.UNRANKED);
		}
	}

	/**
	 * Ranks <code>element</code> between <code>predecessor</code> and <code>successor</code> (a <code>null</code> or
	 * unranked one is an open bound). Returns <code>null</code>, changing nothing, when the bounds leave no room; the
	 * current rank when it already lies strictly inside them; else the new rank, which is set as an edit.
	 */
	public Value setRankIfNecessary(Value predecessor, Value successor, IPlanElement element) {
		SequenceValue lower = predecessor != null ? predecessor.getSequenceValue() : null;
		SequenceValue upper = successor != null ? successor.getSequenceValue() : null;
		if (lower != null && upper != null && lower.compareTo(upper) >= 0) {
			return null;
		}
		Value current = getValue(element);
		SequenceValue sequence = current.getSequenceValue();
		if (sequence != null && (lower == null || sequence.compareTo(lower) > 0) && (upper == null || sequence.compareTo(upper) < 0)) {
			return current;
		}
		Value rank = new Value(SequenceValue.between(lower, upper));
		element.setAttributeValue(IPlanItem.NEW_RANKING, rank);
		return rank;
	}

	/** A sequence value strictly between <code>predecessor</code> and <code>successor</code> (<code>null</code> = open). */
	public SequenceValue calculateSeq(SequenceValue predecessor, SequenceValue successor) {
		return SequenceValue.between(predecessor, successor);
	}

	/**
	 * Sets the rank of every element of <code>elements</code> in one compound change of <code>model</code>, a
	 * <code>null</code> rank as <code>UNRANKED</code>; then calls <code>done</code> unless it is <code>null</code>.
	 */
	public void updateItemsInModel(JSMap<ElementWithRank> elements, IPlanModel model, IDoneCallback done) {
		final ElementWithRank[] all = elements.values();
		model.compoundChange(new IPlanModificationRunnable<Void, RuntimeException>() {
			@Override
			public Void run(IPlanModelDeltaBuilder builder) {
				for (ElementWithRank each : all) {
					Value rank = each.getRank() != null ? each.getRank() : Value.UNRANKED;
					each.getElement().setAttributeValue(IPlanItem.NEW_RANKING, rank);
				}
				return null;
			}
		});
		if (done != null) {
			done.done();
		}
	}

	/** An immutable rank: a sequence value, or <code>UNRANKED</code>, which sorts after all ranked values. */
	public static final class Value implements Comparable<Value> {

		/** No rank. */
		public static final Value UNRANKED = new Value();

		private final SequenceValue fSequence;

		private Value() {
			fSequence = null;
		}

		/** The rank at <code>sequence</code>, which is not <code>null</code>. */
		public Value(SequenceValue sequence) {
			fSequence = sequence;
		}

		/** Whether this is a rank, not <code>UNRANKED</code>. */
		public boolean isSpecified() {
			return fSequence != null;
		}

		/** The sequence value, or <code>null</code> for <code>UNRANKED</code>. */
		public SequenceValue getSequenceValue() {
			return fSequence;
		}

		/** By sequence value; <code>UNRANKED</code> comes last. */
		@Override
		public int compareTo(Value o) {
			if (fSequence == null || o.fSequence == null) {
				return (fSequence == null ? 1 : 0) - (o.fSequence == null ? 1 : 0);
			}
			return fSequence.compareTo(o.fSequence);
		}

		/** Equal sequence values; <code>UNRANKED</code> equals only itself. */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			return o instanceof Value && fSequence != null && fSequence.equals(((Value) o).fSequence);
		}

		@Override
		public int hashCode() {
			return fSequence != null ? fSequence.hashCode() : 0;
		}
	}

	/** Told when a rank update is done; implemented by the host. */
	public interface IDoneCallback {
		void done();
	}

	/** An element with the rank to give it; a <code>null</code> rank unranks it. */
	public static final class ElementWithRank {

		private final IPlanElement fElement;
		private final Value fRank;

		/** <code>element</code> with <code>rankOrNull</code>. */
		public ElementWithRank(IPlanElement element, Value rankOrNull) {
			fElement = element;
			fRank = rankOrNull;
		}

		public IPlanElement getElement() {
			return fElement;
		}

		/** The rank, or <code>null</code> to unrank. */
		public Value getRank() {
			return fRank;
		}
	}
}
