/*
 * Declares an empty public class in the workflow package, with no fields or methods.
 */
package io.lanrara.core.workflow;

public class ActivityMessageType {

}
