/*
 * Groups plan elements by quick-query expressions: each QQExpression defines one labelled,
 * coloured group, and an element goes into the first expression, in array order, that it matches.
 * The constructor parses every expression once and stores the attributes it depends on back into
 * that QQExpression. getDependentAttributes reports those attributes plus DIRTY. getGroupId runs a
 * cheap check on each segment of the expression before it reparses and evaluates the whole
 * expression. An element that matches no expression gets a null group id.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Types;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSRegExp;
import com.ibm.jdojo.util.JSStrings;
import com.ibm.team.apt.api.client.IAttributeValueComparator;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.ui.essentials.tags.ColorizeTag;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.attributes.AbstractValueComparator;
import com.ibm.team.apt.shared.client.internal.model.attributes.DefaultAttributeValueComparator;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.apt.shared.ui.internal.quickqueries.AttributeCondition;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryDefinition;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryParser;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;

public class QuickQueryGroupProvider extends DojoObject implements IGroupProvider, IPlanningAttributeDependent {

	private final JSArray<QQExpression> fQQExpressions;
	private final QuickQueryDefinition fDefinition;
	private IPlanModel fPlanModel;
	private IViewModel fViewModel;

	/**
	 * Mutates the passed QQExpression objects by replacing their attributeIds. An expression the
	 * parser returns as null gets an empty list, so getGroupId never tests it, because its
	 * attribute loop has nothing to iterate.
	 */
	public QuickQueryGroupProvider(JSArray<QQExpression> qqExpressions, QuickQueryDefinition definition) {
		super();
		assert definition != null;
		this.fQQExpressions = qqExpressions;
		fDefinition = definition;
		QuickQueryParser parser = new QuickQueryParser(definition);
		for (int i = 0; i < qqExpressions.length; i++) {
			IQuickQueryCondition expression = parser.getExpression(qqExpressions.get(i).expression);
			qqExpressions.get(i).attributeIds = JSArray.<IPlanningAttributeIdentifier>create();
			if (expression != null) {
				qqExpressions.get(i).attributeIds.pushArray(expression.getDependentAttributes());
			}
		}
	}

	public IPlanningAttributeIdentifier[] getDependentAttributes() {
	  // DIRTY always comes first; attributes shared by several expressions are pushed once per
	  // expression, not deduplicated.
	  JSArray<IPlanningAttributeIdentifier> attributeIdentifiers = JSArray.<IPlanningAttributeIdentifier>create();
	  attributeIdentifiers.push(IPlanItem.DIRTY);
	  for (QQExpression qqExpression : fQQExpressions.toArray()) {
	    attributeIdentifiers.pushArray(qqExpression.attributeIds);
	  }
	  return attributeIdentifiers.toArray();
	}

	public void inputChanged(IViewModel model, Object newInput) {
		assert newInput == null || newInput instanceof IPlanModel;
		fPlanModel = (IPlanModel)newInput;
		fViewModel = model;
	}

	public GroupElementIdentifier[] getDefaultGroupIds() {
		// One identifier per expression in array order, each carrying a ColorizeTag built from the
		// expression's label, color and priority with this provider as its source.
		QQGroupElementIdentifier result[] = new QQGroupElementIdentifier[0];
		for(QQExpression qqExpression : fQQExpressions.toArray()) {
			ColorizeTag tag = new ColorizeTag(this, qqExpression.label, qqExpression.color, qqExpression.priority);
			result = JSArrays.push(result, new QQGroupElementIdentifier(qqExpression.expression, tag));
		}
		return result;
	}

	public GroupElementIdentifier getGroupId(IElementInfo subject) {
	  Object planItem = subject.getPlanElement();
	  // Subjects whose plan element is not an IPlanElement fall through to a null result.
	  if (planItem instanceof IPlanElement) {
	    IPlanElement planElement = new SubjectElement(subject);
	    for (QQExpression qqExpression : fQQExpressions.toArray()) {
	      // Every segment of the expression is tested against every dependent attribute, whatever
	      // attribute name stands before the colon.
	      for (IPlanningAttributeIdentifier attribute : qqExpression.attributeIds.toArray()) {
	        final Object subjectValue = subject.getAttributeValue(attribute);
	        // split on blanks that are not inside double quotes
	        String[] patternSegments = JSStrings.split(qqExpression.expression, new JSRegExp("[ ]+(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")); //$NON-NLS-1$
	        // Each segment is expected as "attribute:value"; a segment without a colon is skipped.
	        for (int j = 0; j < patternSegments.length; j++) {
	          String pattern = patternSegments[j];
	          String[] patternDouble = JSStrings.split(pattern, ":", 2); //$NON-NLS-1$
	          if (patternDouble.length < 2) {
	            continue;
	          }
	          // All double quotes are stripped, so "fix login" is compared as fix login.
	          String value = JSStrings.replace(patternDouble[1], new JSRegExp("\"", "g"), ""); //$NON-NLS-1$ //$NON-NLS-2$
	          AttributeCondition.Evaluators evaluator = getEvaluator((IPlanningAttribute<?>)attribute);
	          Object queryValue = evaluator.convertQueryValue((IPlanningAttribute<?>)attribute, value);
	          // Instant values skip the equality pre-check, so any instant attribute goes straight
	          // to the full evaluation. Text values are pre-checked by substring, as evaluated.
	          if(evaluator != AttributeCondition.Evaluators.Instant) {
	            // String attributes are pre-checked through the String evaluator with the Default
	            // operator; other non-instant types need comparator equality between the converted
	            // query value and the subject value, and a failed check skips to the next segment.
	            if (evaluator == AttributeCondition.Evaluators.String ? !evaluator.doEvaluate(QuickQueryParser.Operators.Default, null, queryValue, subjectValue, planElement) : !areEqual(queryValue, subjectValue, (IPlanningAttribute<?>)attribute)) {
	              continue;
	            }
	          }
	          // The expression is parsed again for each segment that passes the pre-check, with a
	          // new parser each time.
	          QuickQueryParser parser = new QuickQueryParser(fDefinition);
	          IQuickQueryCondition expression = parser.getExpression(qqExpression.expression);
	          // here we use "planElement" instead of "planItem"
	          if (isDirty(planElement) || expression.evaluate(planElement)) {
	            // A dirty element is returned with the first expression whose pre-check passes,
	            // without the full evaluation.
	            ColorizeTag tag = new ColorizeTag(this, qqExpression.label, qqExpression.color, qqExpression.priority);
	            return new QQGroupElementIdentifier(qqExpression.expression, tag);
	          }

	        }
	      }
	    }
	  }
	  return null;
	}

	/**
	 * Only IAttributeValueComparator is supported, built fresh for the attribute on each call; any
	 * other type yields null.
	 */
	private <A> A getAdapter(Class<A> interfaceType, IPlanningAttribute<?> attribute) {
		if (interfaceType == IAttributeValueComparator.class) {
			IAttributeValueComparator valueComparator = DefaultAttributeValueComparator.createComparator(attribute);
			return Types.cast(valueComparator, interfaceType);
		} else {
			return null;
		}
	}

	private boolean areEqual(Object v1, Object v2, IPlanningAttribute<?> attribute) {
		IAttributeValueComparator valueComparator = getAdapter(IAttributeValueComparator.class, attribute);
		// When the comparator is not an AbstractValueComparator, equality falls back to identity,
		// so equal but distinct objects count as different.
		if (valueComparator instanceof AbstractValueComparator) {
			return ((AbstractValueComparator)valueComparator).compareValues(v1, v2) == 0;
		} else {
			return v1 == v2;
		}
	}

	private boolean isDirty(IPlanElement element) {
		// Reads the DIRTY value through the element and casts it, then asks it whether the element
		// is dirty.
		DirtyAttribute.DirtyAttributes dirty = (DirtyAttribute.DirtyAttributes)element.getAttributeValue(IPlanItem.DIRTY);
		return dirty.isDirty();
	}

	public IGroupElement createElement(GroupElementIdentifier groupIdPath) {
		return new QQGroupElement((QQGroupElementIdentifier)groupIdPath);
	}

	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		return null;
	}

	/**
	 * Maps the attribute's declared type to the evaluator used for conversion and pre-checks; any
	 * type not listed gets the False evaluator.
	 */
	private AttributeCondition.Evaluators getEvaluator(IPlanningAttribute<?> attribute) {
		switch(attribute.getDescription().getAttributeType()) {
		case STRING:
		case HTML:
			return AttributeCondition.Evaluators.String;
		case INTEGER:
		case FLOAT:
			return AttributeCondition.Evaluators.Number;
		case DECIMAL:
			return AttributeCondition.Evaluators.Decimal;
		case BOOLEAN:
			return AttributeCondition.Evaluators.Boolean;
		case INSTANT:
			return AttributeCondition.Evaluators.Instant;
		case DURATION:
			return AttributeCondition.Evaluators.Duration;
		case TAGS:
			return AttributeCondition.Evaluators.Tags;
		case CHECKERREPORT:
			return AttributeCondition.Evaluators.ProblemReport;
		case WORKITEM_TYPE:
		case ITEM:
			return AttributeCondition.Evaluators.Item;
		case WORKFLOW_STATE:
			return AttributeCondition.Evaluators.State;
		case WORKFLOW_RESOLUTION:
			return AttributeCondition.Evaluators.Resolution;
		case REFERENCE:
			return AttributeCondition.Evaluators.Reference;
		case ENUMERATION:
			return AttributeCondition.Evaluators.Enumeration;
		default:
			return AttributeCondition.Evaluators.False;
		}
	}

	/**
	 * The subject's plan element with the subject's values, which are the old ones when an entry
	 * is removed after a change.
	 */
	private static class SubjectElement extends DojoObject implements IPlanElement {

		private final IElementInfo fSubject;

		public SubjectElement(IElementInfo subject) {
			fSubject = subject;
		}

		public String getIdentifier() {
			return fSubject.getIdentifier();
		}

		public <T> T getAttributeValue(IPlanningAttributeIdentifier attribute) {
			return fSubject.getAttributeValue(attribute);
		}

		public void setAttributeValue(IPlanningAttributeIdentifier attribute, Object value) {
			// Reads come from the subject, but writes, definedness, adapters and the plan model go
			// to the live plan element behind it.
			fSubject.getPlanElement().setAttributeValue(attribute, value);
		}

		public boolean isDefined(IPlanningAttributeIdentifier attribute) {
			return fSubject.getPlanElement().isDefined(attribute);
		}

		public <T> T getAdapter(Class<T> adapter) {
			return fSubject.getPlanElement().getAdapter(adapter);
		}

		public IPlanModel getPlanModel() {
			return fSubject.getPlanElement().getPlanModel();
		}
	}

	/**
	 * Group definition supplied by the caller; attributeIds is filled in by the provider's
	 * constructor, not by the caller.
	 */
	public static class QQExpression {
		public String label;
		public String color;
		public String expression;
		public int priority;
		public JSArray<IPlanningAttributeIdentifier> attributeIds;
	}

	/**
	 * Keyed by expression text, so two expressions with identical text produce the same
	 * identifier; the groups are flat and have no parent.
	 */
	private static class QQGroupElementIdentifier extends DojoObject implements GroupElementIdentifier {

		public final String fExpression;
		public final ColorizeTag fTag;

		public QQGroupElementIdentifier(String expression, ColorizeTag tag) {
			fExpression = expression;
			this.fTag = tag;
		}

		public String getIdentifier() {
			return fExpression;
		}

		public ColorizeTag getColorizeTag() {
			return fTag;
		}

		public QQGroupElementIdentifier getParent() {
			return null;
		}

	}

	public static class QQGroupElement extends DojoObject implements IGroupElement {

		private final QQGroupElementIdentifier fGroupId;

		private QQGroupElement(QQGroupElementIdentifier groupIdentifier) {
			fGroupId = groupIdentifier;
		}

		public String getIdentifier() {
			return fGroupId.fExpression;
		}

		public GroupElementIdentifier getGroupElementIdentifier() {
			return fGroupId;
		}

		public String getLabel() {
			// Falls back to the expression text when there is no tag or the tag has no label.
			if (fGroupId.fTag == null || fGroupId.fTag.label == null) {
				return fGroupId.fExpression;
			}
			return fGroupId.fTag.label;
		}

		public ColorizeTag getColorizeTag() {
			return fGroupId.fTag;
		}

		public Object getGroupValue() {
			return fGroupId.fExpression;
		}

		public <T> T getAdapter(Class<T> interfaceType) {
			return null;
		}

	}

}
