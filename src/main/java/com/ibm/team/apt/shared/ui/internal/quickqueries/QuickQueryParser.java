/*
 * Parses free-text quick-query input into a flat list of parsed elements and serves three callers
 * from it. The input holds bare or quoted words, optionally negated with '-' or '!', and attribute
 * terms such as name:value, name<value, name~value or name:${key:value}. getExpression turns the
 * list into an AND term of conditions built by QuickQueryDefinition, evaluateExpression checks
 * date-typed attribute values against the two date patterns, and getContentProposals builds sorted
 * completion proposals for a cursor position. All three go through doParse, which scans with a
 * _CharSequenceIterator using pushback and reset. The shared flag fIsErrorFlow lets
 * evaluateExpression parse without doParse sending date examples to the callback set by
 * setSampleCallback.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.IJSFunction;
import com.ibm.jdojo.lang.ScopeVariable;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.JSRegExp;
import com.ibm.jdojo.util.JSSet;
import com.ibm.jdojo.util.JSStrings;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;

public class QuickQueryParser extends DojoObject {

	private QuickQueryDefinition fQuickQueryDefinition = null;
	
	/**
	 * Receives example text while doParse meets an attribute; stays null until setSampleCallback
	 * is called, and doParse then skips the notification.
	 */
	private IInstantAttributeListener fSampleCallback;
	
	/**
	 * Accepts an optional '<' or '>' followed by "today" and an optional signed day offset, e.g.
	 * "today-1" or ">today+7".
	 */
	public static final JSRegExp RELATIVE_DATE_REGEX = new JSRegExp("^[<>]?(today([+-][0-9]+)?$)","g");

	/**
	 * Accepts an optional '<' or '>' and a yyyy-mm-dd date with year 1900 to 2099, month 01 to 12
	 * and day 01 to 31; the day is not checked against the month, so "2013-02-31" matches.
	 */
	public static final JSRegExp ABSOLUTE_DATE_REGEX = new JSRegExp("^[<>]?(19|20)[0-9]{2}-(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|3[01])$","g");
	
	public static final String ERROR_MESSAGE_SAMPLE = " 2013-10-21; <2013-10-21; today-1; >today+1";
    /**
     * The sample texts are written with HTML entities for '<' and '>' and are prefixed with
     * "Examples:" in doParse.
     */
    public static final String SAMPLE_DATE_EXPRESSION_TEXT_2 = " &lt;2013-10-21; &lt;today+1";
    public static final String SAMPLE_DATE_EXPRESSION_TEXT_3 = " &gt;2013-10-21; &gt;today+1";
    public static final String SAMPLE_DATE_EXPRESSION_TEXT_4 = " :2013-10-21; :today-1;";
	
    /**
     * True only while evaluateExpression runs doParse, so that parse does not trigger sample
     * callbacks.
     */
    private boolean fIsErrorFlow;

	public QuickQueryParser(QuickQueryDefinition quickQueryDefinition) {
		fQuickQueryDefinition = quickQueryDefinition;
	}
	
	/**
	 * Words are added to the AND root in input order. Attribute conditions are first grouped by
	 * attribute id and added afterwards. ParsedError elements are ignored. Returns null when the
	 * input yields no conditions.
	 */
	public IQuickQueryCondition getExpression(final String input) {
		final Term result = new Term(Term.Operator.AND);
		boolean hasExpressions = false;
		final ParsedCommon[] parsed = doParse(input);
		
 		final JSMap<JSArray<IQuickQueryCondition>> expressionByAttribute = new JSMap<JSArray<IQuickQueryCondition>>();
 		
		for (int i = 0; i < parsed.length; i++) {
			ParsedCommon element = parsed[i];
			if (element instanceof ParsedKeyword) {
				final IQuickQueryCondition expression = fQuickQueryDefinition.getWordExpression(((ParsedKeyword) element).keyword);
				result.add(((ParsedKeyword) element).negate ? new Term(Term.Operator.NOT, expression) : expression);
				hasExpressions = true;
			} else if (element instanceof ParsedAttribute) {
				IQuickQueryCondition expression = fQuickQueryDefinition.getAttributeExpression(((ParsedAttribute) element).attribute, ((ParsedAttribute) element).operator, ((ParsedAttribute) element).parameterKey, ((ParsedAttribute) element).parameterValue);
				if (expression != null) {
					// Negation wraps the single condition, so "-status:open" becomes NOT(status
					// open) inside its attribute group.
					if (((ParsedAttribute) element).negate) {
						expression = new Term(Term.Operator.NOT, expression);
					}
					JSArray<IQuickQueryCondition> expressions = expressionByAttribute.get(((ParsedAttribute) element).attribute);
					if (expressions == null) {
						expressions = new JSArray<IQuickQueryCondition>();
						expressionByAttribute.put(((ParsedAttribute) element).attribute, expressions);
					}
					expressions.push(expression);
				}
			}
		}
		
		for ( String attributeId : expressionByAttribute.keys()) {
			JSArray<IQuickQueryCondition> expressions = expressionByAttribute.get(attributeId);
			Term expressionRoot = result;
			// An OR group is made only for two or more conditions. For example, "status:open
			// status:closed foo", with status combined by OR, gives AND(foo, OR(status open,
			// status closed)); a single status term is added straight to the AND root.
			if(fQuickQueryDefinition.getAttributeCombination(attributeId) == Term.Operator.OR && expressions.length > 1) {
				expressionRoot =  new Term(Term.Operator.OR);
				result.add(expressionRoot);
			}
			for (IQuickQueryCondition expression : expressions.toArray()) {
				expressionRoot.add(expression);
			}
			hasExpressions = true;
		}
		
		return hasExpressions ? result : null;
	}
	
	
	/**
	 * Returns the error text for the first date-typed attribute whose value fails
	 * validateDateExpressions, or null when every such value is valid or absent.
	 */
	public String evaluateExpression(final String input) {
		// Raised around the parse so doParse skips its sample callback while only validating.
		fIsErrorFlow = true;
		final ParsedCommon[] parsed = doParse(input);
		fIsErrorFlow = false;
		for (int i = 0; i < parsed.length; i++) {
			ParsedCommon element = parsed[i];
			if (element instanceof ParsedAttribute) {
				final IPlanningAttribute<?> attribute = fQuickQueryDefinition.getAttribute(((ParsedAttribute) element).attribute);
				if (attribute != null) {
					// Only INSTANT attributes are validated; other attribute types fall through
					// the switch unchecked.
					switch (attribute.getDescription().getAttributeType()) {
					case INSTANT:
						// For "due:<today+1" the value is "<today+1", because doParse leaves the
						// '<' after ':' in the parameter text; this is why both date patterns
						// allow a leading '<' or '>'.
						String value = validateDateExpressions(((ParsedAttribute) element).parameterValue);
						if(value != null) {
							return value;
						}
						break;
					}
				}
			}
		}		
		return null;
	}

	/**
	 * Tests the text it is given. doParse passes the whole query, so any '<' anywhere selects the
	 * less-than examples.
	 */
	private boolean isLessThanExpression(String expression) {
		if (expression.indexOf('<') >= 0) {
			return true;
		}
		return false;
	}

	private boolean isGreaterThanExpression(String expression) {
		if (expression.indexOf('>') >= 0) {
			return true;
		}
		return false;
	}

	
	/**
	 * Returns null for a null or empty value or one matching either date pattern; otherwise it
	 * returns a message containing an HTML line break and the sample list.
	 */
	public String validateDateExpressions(String expression) {
		
		String editBoxText = "Use a valid format for the date expression.<br />(Examples:";		
		
		if(expression != null && expression.length() > 0) {			
			// Both patterns are anchored at both ends, so the whole value must match.
			String[] validationTokens = JSStrings.match(expression, RELATIVE_DATE_REGEX);
			// The relative pattern is tried first; the absolute one runs only when that finds no
			// match.
			validationTokens = (validationTokens == null) ? JSStrings.match(expression, ABSOLUTE_DATE_REGEX) : validationTokens;
			if(validationTokens == null) {
				return editBoxText+ERROR_MESSAGE_SAMPLE+")";
			}
		}
		
		return null;	
	}
	

	
	/**
	 * Locates the parsed element around the cursor and proposes either attribute names or
	 * parameter values for it. With no element at the cursor, every queryable attribute is
	 * proposed as an empty insertion at position. The result is sorted by
	 * QuickQueryProposal.compareTo.
	 */
	public QuickQueryProposal[] getContentProposals(final String input, final int position) {
		final ParsedCommon[] parsed = doParse(input);
		
		// A final holder is used because the anonymous runnables below read the element chosen by
		// this loop.
		@SuppressWarnings("unchecked")
		final ScopeVariable<ParsedCommon> currentPredicate = new ScopeVariable<ParsedCommon>(null);
		for (int i = 0; i < parsed.length; i++) {
			ParsedCommon element = parsed[i];
			// An element covers the cursor when start < position <= end, so a cursor just after
			// "own" in "own" (start 0, end 3, position 3) selects it.
			if (element.start < position && element.end >= position) {
				currentPredicate.value = element;
				break;
			}
		}
		final JSArray<QuickQueryProposal> result = new JSArray<QuickQueryProposal>();
		if (currentPredicate.value != null) {
			// A keyword has no separate name range, so its whole span counts as the name and it
			// always takes the first branch below.
			int attributeStart = currentPredicate.value.start;
			int attributeEnd = currentPredicate.value.end;
			if (currentPredicate.value instanceof ParsedAttribute) {
				attributeStart = ((ParsedAttribute) currentPredicate.value).attributeStart;
				attributeEnd = ((ParsedAttribute) currentPredicate.value).attributeEnd;
			}
			// The cursor is still inside the name part; the text from the name start to the cursor
			// is the prefix that both attribute ids and parameter candidates must match.
			if (position <= attributeEnd) {
				final ProposalMatcher attributeMatcher = new ProposalMatcher(input.substring(attributeStart, position));
				withQueryableAttributes(new IQueryableAttributeRunnable() {
					@Override
					public void run(IPlanningAttribute<?> attribute) {
						if (attributeMatcher.matches(attribute.getDescription().getQueryId())) {
							QuickQueryProposal proposal = new QuickQueryProposal(attribute, null, null, currentPredicate.value.start, currentPredicate.value.end, true);
							result.push(proposal);

							// instant attribute proposal
							if (attribute.getDescription().getAttributeType() == PlanningAttributeType.INSTANT) {
								proposal = new QuickQueryProposal(attribute, "<", null, currentPredicate.value.start, currentPredicate.value.end, true);
								result.push(proposal);								
								proposal = new QuickQueryProposal(attribute, ">", null, currentPredicate.value.start, currentPredicate.value.end, true);
								result.push(proposal);								
							}
						}
						Object[] candidates = new ParameterProposalBuilder().getProposals(attribute);
						for (Object candidate : candidates) {
							if (attributeMatcher.matches(String.valueOf(candidate))) {
								QuickQueryProposal proposal = new QuickQueryProposal(attribute, null, String.valueOf(candidate), currentPredicate.value.start, currentPredicate.value.end, false);
								result.push(proposal);

							}
						}
					}
				});
			} else if (currentPredicate.value instanceof ParsedAttribute) {
				final ParsedAttribute parsedAttribute = ((ParsedAttribute) currentPredicate.value);
				withQueryableAttributes(new IQueryableAttributeRunnable() {
					@Override
					public void run(IPlanningAttribute<?> attribute) {
						if (attribute.getDescription().getQueryId().equals(parsedAttribute.attribute)) {
							Object[] candidates = new ParameterProposalBuilder().getProposals(attribute);
							String prefix = null;
							// The prefix stays null when the cursor sits at or before the
							// parameter start.
							if (position > parsedAttribute.parameterStart) {
								prefix = input.substring(parsedAttribute.parameterStart, position);
							}
							ProposalMatcher matcher = new ProposalMatcher(prefix);
							for (Object candiate : candidates) {
								if (matcher.matches(String.valueOf(candiate))) {
									QuickQueryProposal proposal = null;
									// The parsed operator is carried into each proposal so a
									// completion keeps "<" or ">".
									if(parsedAttribute.operator == Operators.Lt) {
										proposal = new QuickQueryProposal(attribute, "<", String.valueOf(candiate), currentPredicate.value.start, currentPredicate.value.end, false);
									} else if (parsedAttribute.operator == Operators.Gt) {
										proposal = new QuickQueryProposal(attribute, ">", String.valueOf(candiate), currentPredicate.value.start, currentPredicate.value.end, false);
									} else {
										proposal = new QuickQueryProposal(attribute, null, String.valueOf(candiate), currentPredicate.value.start, currentPredicate.value.end, false);
									}
									result.push(proposal);
								}
							}
						}
					}
				});
				
			}
		} else {
			withQueryableAttributes(new IQueryableAttributeRunnable() {
				@Override
				public void run(IPlanningAttribute<?> attribute) {
					QuickQueryProposal proposal = new QuickQueryProposal(attribute, null, null, position, position, false);
					result.push(proposal);
				}
			});
		}
		result.sort(new JSArray.IComparator<QuickQueryProposal>() {
			@Override
			public int compare(QuickQueryProposal left, QuickQueryProposal right) {
				return left.compareTo(right);
			}
		});
		return result.toArray();
	}

	/**
	 * Skips attributes lacking a description or query id, so the runnables can call
	 * getDescription().getQueryId() without a null check.
	 */
	private void withQueryableAttributes(IQueryableAttributeRunnable code) {
		for (IPlanningAttribute<?> attribute : fQuickQueryDefinition.getAllAttributes()) {
			if (attribute.getDescription() != null && attribute.getDescription().getQueryId() != null) {
				code.run(attribute);
			}
		}
	}
	
	/**
	 * Each token is one character, matching the single character doParse compares after an
	 * attribute name.
	 */
	public static enum Operators {
		Default(":"),
		Subtree("~"),
		Eq("="),
		Lt("<"),
		Gt(">");
		
		public final String fToken;
		
		private Operators(String token) {
			fToken = token;
		}
	}
	
	/**
	 * Holds a span of the input with start inclusive and end exclusive, as used by substring.
	 */
	private static class ParsedCommon extends DojoObject {
		private String text;
		private int start;
		private int end;

		public ParsedCommon(String input, int start, int end) {
			this.start = start;
			this.end = end;
			this.text = input.substring(start, end);
		}

	}

	private static class ParsedError extends ParsedCommon {
		private String errorMessage;

		public ParsedError(String errorMessage, String input, int start, int end) {
			super(input, start, end);
			this.errorMessage = errorMessage;
		}
	}

	/**
	 * attributeStart/attributeEnd and parameterStart/parameterEnd are not set by the constructor;
	 * doParse assigns them right after creating the element.
	 */
	private static class ParsedAttribute extends ParsedCommon {
		private String attribute;
		private Operators operator;
		private String parameterKey;
		private String parameterValue;
		private boolean negate;
		private int attributeStart;
		private int attributeEnd;
		private int parameterStart;
		private int parameterEnd;

		public ParsedAttribute(String attribute, Operators operator, String parameterKey, String parameterValue, boolean negate, String input, int start, int end) {
			super(input, start, end);
			this.attribute = attribute;
			this.operator = operator;
			this.parameterKey = parameterKey;
			this.parameterValue = parameterValue;
			this.negate = negate;
		}

	}

	private static class ParsedKeyword extends ParsedCommon {
		private String keyword;
		private boolean negate;

		public ParsedKeyword(String keyword, boolean negate, String input, int start, int end) {
			super(input, start, end);
			this.keyword = keyword;
			this.negate = negate;
		}
	}
	
	
	
	private interface IQueryableAttributeRunnable extends IJSFunction {
		
		void run(IPlanningAttribute<?> attribute);
		
	}
	
	public interface IInstantAttributeListener extends IJSFunction {
	
		public void showSamples(String message);
		
	}
	
	/**
	 * The callback receives example text, or null, whenever doParse parses an attribute outside
	 * evaluateExpression.
	 */
	public void setSampleCallback(IInstantAttributeListener sampleCallback) {
		fSampleCallback = sampleCallback;
	}
	
	
	/**
	 * Builds a set of one-character strings, starting from baseMap's entries when one is given.
	 */
	private static JSSet __buildCharMap(String characters, JSSet baseMap) {
		JSSet result = baseMap != null ? new JSSet(baseMap) : new JSSet();
		for (int i = 0; i < characters.length(); i++) {
			result.add(String.valueOf(characters.charAt(i)));
		}
		return result;
	}

	/**
	 * This must be declared before stopCharacterMap, whose static initializer reads it.
	 */
	public static JSSet whitespaceMap = __buildCharMap(" \f\n\r\t", null);

	/**
	 * Words end at whitespace, an operator character or a double quote.
	 */
	public static JSSet stopCharacterMap = __buildCharMap(":~=<>\"", whitespaceMap);

	public static JSRegExp IDENTIFIER = new JSRegExp("[a-zA-Z_][\\w]*");
	
	/**
	 * Returns true if at least one whitespace character was consumed; the first non-whitespace
	 * character is pushed back so the caller reads it next.
	 */
	public static boolean skipWhitespace(_CharSequenceIterator chars) {
		boolean result = false;
		while (chars.hasNext()) {
			if (!whitespaceMap.contains(String.valueOf(chars.next()))) {
				chars.pushback();
				break;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Returns null when the first character is already a stop character; the stop character is
	 * pushed back so the caller can read it as an operator.
	 */
	public static String parseWord(_CharSequenceIterator chars) {
		int start = chars.getIndex();
		while (chars.hasNext()) {
			if (stopCharacterMap.contains(String.valueOf(chars.next()))) {
				chars.pushback();
				break;
			}
		}
		return start != chars.getIndex() ? chars.substring(start, -1) : null;
	}

	/**
	 * Reads either a "${key:value}" form, returning {key, value}, or a plain label, returning
	 * {"label", text}. For "${id:42}" the key is the text between "${" and ':' ("id") and the
	 * value is the text up to '}' ("42").
	 */
	public static String[] parseParameter(_CharSequenceIterator chars) {
		if (!chars.hasNext()) {
			return null;
		}
		int start = chars.getIndex();
		char first = chars.next();
		// A single remaining character cannot start "${", so it is read as a label.
		if (!chars.hasNext()) {
			chars.reset(start);
			return parseLabelParameter(chars);
		}
		String key = null;
		String value = null;
		char second = chars.next();
		int valueStart = start;
		if (first == '$' && second == '{') {
			while (chars.hasNext()) {
				char next = chars.next();
				if (next == ':') {
					key = chars.substring(start + 2, chars.getIndex() - 1);
					valueStart = chars.getIndex();
					break;
				} else if (whitespaceMap.contains(String.valueOf(next))) {
					break;
				}
			}
			if (key == null) {
				chars.reset(start);
				return null;
			}
			while (chars.hasNext()) {
				char next = chars.next();
				if (next == '}') {
					value = chars.substring(valueStart, chars.getIndex() - 1);
					break;
				} else if (whitespaceMap.contains(String.valueOf(next))) {
					break;
				}
			}
			if (value == null) {
				chars.reset(start);
				return null;
			}
			return new String[] {key, value};
		} else {
			chars.reset(start);
			return parseLabelParameter(chars);
		}
	}

	/**
	 * Consumes everything up to whitespace, quotes and operator characters included; returns null
	 * when nothing precedes the whitespace or the end.
	 */
	private static String[] parseLabelParameter(_CharSequenceIterator chars) {
		int start = chars.getIndex();
		while (chars.hasNext()) {
			if (whitespaceMap.contains(String.valueOf(chars.next()))) {
				chars.pushback();
				break;
			}
		}
		return start != chars.getIndex() ? new String[] {"label", chars.substring(start, -1)} : null;
	}

	/**
	 * Reads a double-quoted string with backslash escapes. Returns null without consuming when the
	 * next character is not a quote. Also returns null for an unterminated string or a trailing
	 * backslash; in those two cases the consumed characters are not reset. An escape not listed in
	 * the switch is dropped together with its backslash.
	 */
	public static String parseString(_CharSequenceIterator chars) {
		String result;
		if (!chars.hasNext()) {
			return null;
		}
		char c = chars.next();
		if (c != '"') {
			chars.pushback();
			return null;
		}
		result = "";
		boolean foundEnd = false;
		while (chars.hasNext()) {
			c = chars.next();
			if (c == '"') {
				foundEnd = true;
				break;
			}
			if (c == '\\') {
				if (!chars.hasNext()) {
					return null;
				}
				switch (chars.next()) {
					case 'n':
						result = result + '\n';
						break;
					case 'r':
						result = result + '\r';
						break;
					case 't':
						result = result + '\t';
						break;
					case '"':
						result = result + '"';
						break;
					case '\\':
						result = result + '\\';
						break;
					case '\'':
						result = result + '\'';
						break;
				}
			} else {
				result = result + c;
			}
		}
		return foundEnd ? result : null;
	}

	
	/**
	 * Scans the input once and emits one element per term. For "-owner:"a b" foo", the '-' sets
	 * negate, "owner" is read up to ':' and the quoted text gives a negated ParsedAttribute
	 * (owner, Default, "label", "a b", span 1 to 12), and "foo" becomes a ParsedKeyword.
	 */
	public ParsedCommon[] doParse(String input) {
	  final JSArray<ParsedCommon> result = new JSArray<ParsedCommon>();
	  _CharSequenceIterator chars = new _CharSequenceIterator(input);
	  boolean negate = false;
	  int posElementStart = -1;
	  // Every pass consumes at least one character, so the input length bounds the number of
	  // passes.
	  int maxLoops = input.length();
	    while (chars.hasNext() && maxLoops-- != 0) {
	      if (skipWhitespace(chars)) {
	        continue;
	      }
	      if (posElementStart == -1) {
	        posElementStart = chars.getIndex();
	      }
	      char c = chars.next();
	      // A sign only sets negate for the next term; a later sign before that term overrides it.
	      if (c == '!' || c == '-' || c == '+') {
	        negate = c == '-' || c == '!';
	        continue;
	      }
	      chars.pushback();
	      boolean foundOperation = false;
	      int posOperationNameStart = chars.getIndex();
	      String keyword = parseWord(chars);
	      if (keyword != null && chars.hasNext() ) {
	        int posOperationNameEnd = chars.getIndex();
	        Operators operator = null;
			String operatorChar = String.valueOf(chars.next());
			for (Operators candidateOperator : Operators.values()) {
				if (candidateOperator.fToken.equals(operatorChar)) {
					// ':' directly followed by '<' or '>' becomes Lt or Gt, but the '<' or '>' is
					// pushed back and stays in the parameter text.
					if(operatorChar.equals(Operators.Default.fToken) && chars.hasNext()) {
						char next = chars.next();
						chars.pushback();
						if (next == '<') { operator = Operators.Lt; break; }
						if (next == '>') { operator = Operators.Gt; break; }
					}
					operator = candidateOperator;
					break;
				}
			}
	        if (operator != null) {
	          int posAfterColon = chars.getIndex();
	          String parameterKey = "label";
	          String parameterValue = parseString(chars);
	          // On a failed quoted read, parsing retries at the same place as a "${key:value}" or
	          // label parameter.
	          if (parameterValue == null) {
	            chars.reset(posAfterColon);
	            String[] tuple = parseParameter(chars);
	            if (tuple == null) {
	              // The attribute is still pushed after this error, with key "label" and a null
	              // value.
	              result.push(new ParsedError("Invalid query expression.", input, posAfterColon, chars.getIndex()));
	            } else {
	              parameterKey = tuple[0];
	              parameterValue = tuple[1];
	            }
	          }
	          final ParsedAttribute parseResult = new ParsedAttribute(keyword, operator, parameterKey, parameterValue, negate, input, posOperationNameStart, chars.getIndex());
	          parseResult.attributeStart = posOperationNameStart;
	          parseResult.attributeEnd = posOperationNameEnd;
	          parseResult.parameterStart = posAfterColon;
	          parseResult.parameterEnd = chars.getIndex();
	          final IPlanningAttribute<?> attribute = fQuickQueryDefinition.getAttribute(parseResult.attribute);
	          // Date attributes get example text matching the comparison in the query; other
	          // attributes clear the samples with null.
	          if(!fIsErrorFlow && fSampleCallback != null && attribute != null) {
		          switch (attribute.getDescription().getAttributeType()) {
					case INSTANT:
						if(isLessThanExpression(input)) {
							fSampleCallback.showSamples("Examples:"+SAMPLE_DATE_EXPRESSION_TEXT_2);
						} else if(isGreaterThanExpression(input)) {
							fSampleCallback.showSamples("Examples:"+SAMPLE_DATE_EXPRESSION_TEXT_3);
						} else {
							fSampleCallback.showSamples("Examples:"+SAMPLE_DATE_EXPRESSION_TEXT_4);
						}
						break;
					default:
						fSampleCallback.showSamples(null);
						break; 
	          	  	}
	          }
	          result.push(parseResult);
	          foundOperation = true;
	        } else {
	          // No operator follows the word, so the stop character (whitespace or a quote) is
	          // pushed back and the word becomes a keyword.
	          chars.pushback();
	        }
	      } else if (keyword == null) {
	        // The term starts with a stop character, so a quoted string is tried as the keyword.
	        chars.reset(posOperationNameStart);
	        keyword = parseString(chars);
	      }
	      if (!foundOperation) {
	        if (keyword != null) {
	          result.push(new ParsedKeyword(keyword, negate, input, posOperationNameStart, chars.getIndex()));
	        } else if (chars.hasNext()) {
	          chars.next();
	          result.push(new ParsedError("Parameter expected.", input, posOperationNameStart, chars.getIndex()));
	        }
	      }
	      negate = false;
	      posElementStart = -1;
	      continue;
	    }
	  return result.toArray();
	}
}
