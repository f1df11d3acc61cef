/*
 * Holds the string keys of process element aspects as interface constants, so each is implicitly
 * public, static and final and is reached as Aspects.NAME or inherited by implementing the
 * interface. Two nested interfaces hold further keys that must be qualified by the nested name,
 * e.g. Aspects.RestClientCall.BODY_RAW. The string values are what gets stored and looked up, so
 * renaming a constant is harmless, but changing a value breaks every lookup that uses the old
 * string.
 */
package ch.veltavan.ivy.components.more;

/**
 * Names of the aspects, the configuration entries of a process element.
 */
public interface Aspects
{
  String ACTION_CODE = "actionCode";
  String ACTION_TABLE = "actionTable";
  String BEAN_CONFIG = "beanConfig";
  String CALL_SIGNATURE = "callSignature";
  String CASE_DATA = "caseData";
  String DB_EXCEPTION = "dbException";
  String ERROR_CODE = "errorCode";
  /**
   * The stored key is spelled out in full as "errorExpression", unlike the abbreviated constant
   * name.
   */
  String ERROR_EXPR = "errorExpression";
  String EVENT_BEAN_CLASS = "eventBeanClass";
  String EVENT_BEAN_CONFIG = "eventBeanConfig";
  String EVENT_BEAN_EVENT_ID_CONFIG = "eventBeanEventIdConfig";
  String EXCEPTION_HANDLER = "exceptionHandler";
  String INPUT_PARAMETER_CODE = "inputParameterCode";
  String INPUT_PARAMETER_DECL = "inputParameterDecl";
  String INPUT_PARAMETER_INFO = "inputParameterInfo";
  String INPUT_PARAMETER_TABLE = "inputParameterTable";
  /**
   * The stored key is the short "timeout", not a form of the constant's name, so a search by value
   * must look for "timeout".
   */
  String INTERMEDIATE_EVENT_TIMEOUT_CONFIG = "timeout";
  String OUTER_BEAN = "outerBean";
  String OUTPUT_PARAMETER_CODE = "outputParameterCode";
  String OUTPUT_PARAMETER_DECL = "outputParameterDecl";
  String OUTPUT_PARAMETER_INFO = "outputParameterInfo";
  String OUTPUT_PARAMETER_TABLE = "outputParameterTable";
  String OUT_LINKS = "outLinks";
  String PERSIST = "persist";
  String REQUEST_ACTION_CODE = "requestActionCode";
  String REQUEST_ACTION_DECL = "requestActionDecl";
  String REQUEST_ENABLED = "requestEnabled";
  String REQUEST_MAPPING_ACTION = "requestMappingAction";
  String RESPONSE_ACTION_CODE = "responseActionCode";
  String RESPONSE_ACTION_DECL = "responseActionDecl";
  String RESPONSE_MAPPING_ACTION = "responseMappingAction";
  String RESPONSIBILITY = "responsibility";
  String ROLE_EXCEPTION = "roleException";
  String SHOW_IN_START_LIST = "showInStartList";
  String TASK_DATA = "taskData";
  String TEMPLATE = "template";
  String TIMEOUT_EXCEPTION_HANDLER = "timeoutExceptionHandler";
  String TRIGGER_ENABLED = "triggerEnabled";
  String USER_DIALOG_ID = "userDialogId";
  String USER_DIALOG_IN_ACTION_CODE = "userDialogInActionCode";
  String USER_DIALOG_METHOD_IN_PARAMETER_DECL = "userDialogMethodInParameterDecl";
  String USER_DIALOG_METHOD_IN_PARAMETER_MAP_ACTION = "userDialogMethodInParameterMapAction";
  String USER_DIALOG_METHOD_NAME = "userDialogMethodName";
  String USER_DIALOG_METHOD_OUT_PARAMETER_DECL = "userDialogMethodOutParameterDecl";
  String USER_DIALOG_METHOD_OUT_PARAMETER_MAP_ACTION = "userDialogMethodOutParameterMapAction";
  String USER_DIALOG_OUT_ACTION_CODE = "userDialogOutActionCode";
  String USER_DIALOG_START = "userDialogStart";

  /**
   * Members of a nested interface are implicitly public and static; these keys need the
   * RestClientCall qualifier even inside code that implements Aspects.
   */
  interface RestClientCall
  {
    String BODY_OBJECT_CODE = "bodyObjectCode";
    String BODY_RAW = "bodyRaw";
    String CLIENT_CODE = "clientCode";
    String RESPONSE_CODE = "responseCode";
  }

  /**
   * Same rule as above: these keys are reached as Aspects.RequestStart.NAME.
   */
  interface RequestStart
  {
    String CUSTOM_FIELDS = "customFields";
  }
}
