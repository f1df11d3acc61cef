/*
 * Checks that SerializerFactory picks the right ConfigAspectSerializer for each element type and
 * aspect name. It also checks that element aspects survive conversion to JSON and back. roundTrip
 * sets aspects on an element, writes them with toJson, reads that JSON into a fresh instance of
 * the same class with the same pid, and compares the aspect maps. The other tests check the exact
 * JSON shape, that blank values are left out, the forms of exception targets, the SQL keys for
 * each query kind and the timeout action labels. read and write look up one serializer per aspect
 * name or JSON field through ConfKey.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer.ConfKey;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JEMailAspects;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JEscapedLiteralAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JMappingsAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JTextAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JCallableStart;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JScriptableOutput;
import ch.veltavan.ivy.process.io.acl.config.value.db.JSqlStatement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.activity.Database;
import ch.veltavan.ivy.process.model.element.activity.EMail;
import ch.veltavan.ivy.process.model.element.activity.ProcessCaller;
import ch.veltavan.ivy.process.model.element.activity.ProgramInterface;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;
import ch.veltavan.ivy.process.model.element.activity.WebServiceCall;
import ch.veltavan.ivy.process.model.element.activity.value.db.AnyQuery;
import ch.veltavan.ivy.process.model.element.activity.value.db.QueryKind;
import ch.veltavan.ivy.process.model.element.activity.value.db.SqlStatement;
import ch.veltavan.ivy.process.model.element.event.end.ErrorEnd;
import ch.veltavan.ivy.process.model.element.event.intermediate.ThirdPartyWaitEvent;
import ch.veltavan.ivy.process.model.element.event.intermediate.WaitEvent;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEventMapping;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEventResultMapping;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.element.gateway.TaskSwitchGateway;
import ch.veltavan.ivy.process.model.element.value.Mappings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SerializerFactoryTest
{
  /**
   * Element pids are built as PROCESS-fN. exceptionTexts relies on this to write targets inside
   * the same process in their short fN form.
   */
  private static final String PROCESS = "18A2F3C4B0E5D6F1";

  @Test
  void configToJsonAndBack() throws Exception
  {
    // The values hold escaped quotes and \n inside literals, which must survive the round trip
    // unchanged.
    roundTrip(new NodeElement(), Map.of("name", "Check order", Aspects.PERSIST, "true",
            Aspects.ACTION_TABLE, "out.id=in.id\nout.note=\"a\\nb\"", Aspects.CASE_DATA, "category=Orders\nname=Order",
            Aspects.TEMPLATE, "\"Dear \\\"you\\\"\\n\"", Aspects.OUT_LINKS, "\"TaskA\",\"TaskB\"",
            Aspects.RESPONSIBILITY, "Manager", Aspects.USER_DIALOG_ID, "shop.Order"));
    roundTrip(new RestClientCall(), Map.of(Aspects.RestClientCall.BODY_OBJECT_CODE, "in.x = 1;\nin.y = 2;",
            Aspects.RestClientCall.BODY_RAW, "<%=in.id%>"));
    // The bean config mixes addresses, a script expression, an escaped newline and a quoted
    // attachment list.
    roundTrip(new EMail(), Map.of(Aspects.EXCEPTION_HANDLER, ">>", Aspects.BEAN_CONFIG,
            "to=boss@acme.ch\nsubject=Order <%=in.id%>\nmessage=Hello\\nWorld\ncontentType=text/html\n"
            + "attachments=\"in.file\",\"in.other\"\nfailIfMissingAttachments=true"));
    // A read query with selected columns, ordering and a condition, but with no field mappings and
    // no free statement.
    var query = new SqlStatement("orders", Mappings.EMPTY, List.of("id"), List.of("id DESC"), "id > 3", QueryKind.READ, AnyQuery.EMPTY);
    // The exception target is a full pid of this process, and the cache config is stored as
    // key=value lines.
    roundTrip(new Database(), Map.of("query", query, Aspects.DB_EXCEPTION, PROCESS + "-f9", Aspects.ACTION_TABLE, "out.rows=recordset",
            "cache", "mode=CACHE\nscope=SESSION\nentry.name=in.id\nentry.invalidation=LIFETIME\nentry.time=60"));
    // An error code such as "shop:down" is kept as it is, unlike a target element.
    roundTrip(new WebServiceCall(), Map.of(Aspects.EXCEPTION_HANDLER, "shop:down", "cache", "mode=DO_NOT_CACHE\nscope=APPLICATION"));
    roundTrip(new ProgramInterface(), Map.of(Aspects.EXCEPTION_HANDLER, "shop:fail", Aspects.TIMEOUT_EXCEPTION_HANDLER, ">>"));
    roundTrip(new RequestStart(), Map.of(Aspects.RequestStart.CUSTOM_FIELDS, "icon=fa-cart", Aspects.ROLE_EXCEPTION, PROCESS + "-f5",
            Aspects.CASE_DATA, "attachToBusinessCase=true\nname=Order", Aspects.TASK_DATA, "name=Check\nresponsible.role=Clerk",
            Aspects.REQUEST_ENABLED, "false"));
    roundTrip(new TaskSwitchGateway(), Map.of(Aspects.OUT_LINKS, "\"TaskA\",\"TaskB\"",
            Aspects.TASK_DATA, "TaskA.name=First\nTaskB.name=Second"));
    roundTrip(new WaitEvent(), Map.of(Aspects.TASK_DATA, "name=Wait",
            Aspects.INTERMEDIATE_EVENT_TIMEOUT_CONFIG, "time=in.due\nerror=" + PROCESS + "-f7\naction=DESTROY_TASK"));
    roundTrip(new ThirdPartyWaitEvent(), Map.of(Aspects.INTERMEDIATE_EVENT_TIMEOUT_CONFIG, "time=60\naction=NOTHING"));
    // a key that is the prefix of another keeps the other dotted, whichever comes first
    var data = roundTrip(new NodeElement(), Map.of(Aspects.TASK_DATA, "name=Check\nname.short=Chk\nname.short.de=Pr"));
    var json = toJson(data);
    // The same entries in reverse order must produce identical JSON.
    data.setAspect(Aspects.TASK_DATA, "name.short.de=Pr\nname.short=Chk\nname=Check");
    assertEquals(json, toJson(data));
    var end = roundTrip(new ErrorEnd(), Map.of(Aspects.ERROR_EXPR, "in.error", Aspects.ERROR_CODE, "shop:failed"));
    // The error expression and code are grouped under one "error" object.
    assertEquals(json("{'error':{'expression':'in.error','code':'shop:failed'}}"), toJson(end));
    var callable = roundTrip(new CallableStartEventResultMapping(), callableAspects());
    // java.lang.Integer is written as Integer and the parameter info becomes desc. Code of one
    // line stays a string, while two lines become an array of lines.
    assertEquals(json("{'callSignature':'order',"
            + "'input':{'params':[{'name':'id','type':'Integer','desc':'The order'}],'map':{'out.id':'param.id'},'code':'log();'},"
            + "'result':{'params':[{'name':'ok','type':'Boolean'}],'map':{'result.ok':'true'},'code':['a();','b();']}}"),
            toJson(callable));
    var caller = roundTrip(new ProcessCaller(), Map.of(Aspects.REQUEST_MAPPING_ACTION, "param.id=in.id", Aspects.REQUEST_ACTION_CODE, "ivy.log.info(1);",
            Aspects.ACTION_TABLE, "out.ok=result.ok", Aspects.ACTION_CODE, "a();\nb();"));
    assertEquals(json("{'call':{'map':{'param.id':'in.id'},'code':'ivy.log.info(1);'},"
            + "'output':{'map':{'out.ok':'result.ok'},'code':['a();','b();']}}"), toJson(caller));

    // Only the two parameter declarations are written into one NodeWriter and read onto a fresh
    // element.
    var params = new NodeWriter();
    write(callable, "inParams", params);
    write(callable, "resultParams", params);
    var fresh = new CallableStartEventResultMapping();
    read(params.jNode, fresh);
    // CALL_SIGNATURE was not written, so the restored signature matches the original only once its
    // name is blanked.
    assertEquals(callable.getSignature().setName(""), fresh.getSignature());
  }

  @Test
  void firstMatchInFactoryOrderWins()
  {
    // The same aspect name maps to different serializers by element type. EMail gets its own
    // serializer, while a plain NodeElement gets the escaped literal one.
    assertInstanceOf(JEMailAspects.class, serializer(new EMail(), Aspects.BEAN_CONFIG));
    assertInstanceOf(JEscapedLiteralAspect.class, serializer(new NodeElement(), Aspects.BEAN_CONFIG));
    // For ACTION_TABLE, ProcessCaller matches the scriptable output serializer before the generic
    // mappings one.
    assertInstanceOf(JScriptableOutput.class, serializer(new ProcessCaller(), Aspects.ACTION_TABLE));
    assertInstanceOf(JMappingsAspect.class, serializer(new NodeElement(), Aspects.ACTION_TABLE));
    assertInstanceOf(JCallableStart.class, serializer(new CallableStartEventMapping(), Aspects.INPUT_PARAMETER_DECL));
    // An aspect that no more specific serializer claims falls back to plain text.
    assertInstanceOf(JTextAspect.class, serializer(new Database(), "documentation"));
  }

  @Test
  void blankValuesWriteNothing()
  {
    var node = new NodeElement();
    for (var name : List.of("name", Aspects.RESPONSIBILITY, Aspects.USER_DIALOG_ID, Aspects.ACTION_TABLE,
            Aspects.CASE_DATA, Aspects.OUT_LINKS))
    {
      // Whitespace-only values, and a template holding only a quoted blank, must write no field at
      // all.
      node.setAspect(name, " ");
    }
    node.setAspect(Aspects.TEMPLATE, "\" \"");
    assertEquals(json("{}"), toJson(node));
  }

  @Test
  void exceptionTexts()
  {
    var db = new Database();
    db.setPid(PROCESS + "-f3");
    // ">>" marks the technical exception as ignored.
    read(json("{'dbException':'>>'}"), db);
    assertTrue(db.getTechnicalException().isIgnored());
    // The short target f12 is resolved against the element's pid, and written back in short form.
    read(json("{'dbException':'f12'}"), db);
    assertEquals(PROCESS + "-f12", db.getTechnicalException().getTarget());
    assertEquals(json("{'dbException':'f12'}"), toJson(db));
    // The default database error code writes nothing.
    read(json("{'dbException':'ivy:error:database'}"), db);
    assertEquals(json("{}"), toJson(db));

    var noPid = new Database();
    // Without a pid, f12 cannot be resolved to an element and is kept as a raw error code.
    read(json("{'dbException':'f12'}"), noPid);
    assertEquals("f12", noPid.getTechnicalException().getErrorCode().getRawCode());
  }

  @Test
  void sqlKeysByQueryKind()
  {
    var fields = new Mappings(Map.of("name", "in.name"));
    // SELECT_ALL leaves out "select". Fields appear only for update, a delete keeps only kind and
    // table, and an empty condition is left out.
    assertEquals(json("{'kind':'read','table':'t','orderBy':['id'],'condition':'id>1'}"),
            sql(new SqlStatement("t", fields, SqlStatement.SELECT_ALL, List.of("id"), "id>1", QueryKind.READ, AnyQuery.EMPTY)));
    assertEquals(json("{'kind':'read','table':'t','select':['id']}"),
            sql(new SqlStatement("t", fields, List.of("id"), List.of(), "", QueryKind.READ, AnyQuery.EMPTY)));
    assertEquals(json("{'kind':'update','table':'t','fields':{'name':'in.name'},'condition':'id>1'}"),
            sql(new SqlStatement("t", fields, List.of("id"), List.of("id"), "id>1", QueryKind.UPDATE, AnyQuery.EMPTY)));
    assertEquals(json("{'kind':'delete','table':'t'}"),
            sql(new SqlStatement("t", fields, List.of("id"), List.of("id"), "", QueryKind.DELETE, AnyQuery.EMPTY)));
    assertEquals(json("{'kind':'any','stmt':'drop t','quote':true}"), sql(SqlStatement.any(new AnyQuery("drop t", true))));
    // Even for an empty free statement, "kind" is written as the first field.
    assertEquals("kind", sql(SqlStatement.any(AnyQuery.EMPTY)).fieldNames().next());
  }

  @Test
  void timeoutActionLabels()
  {
    var wait = new WaitEvent();
    read(json("{'timeout':{'duration':'5','action':'continue'}}"), wait);
    assertEquals(json("{'timeout':{'duration':'5','action':'continue'}}"), toJson(wait));
    read(json("{'timeout':{'duration':'5','action':'destroyTask'}}"), wait);
    assertEquals(json("{'timeout':{'duration':'5','action':'destroyTask'}}"), toJson(wait));
    // The labels "nothing" and "stop" are both written back with no action field.
    read(json("{'timeout':{'duration':'5','action':'nothing'}}"), wait);
    assertEquals(json("{'timeout':{'duration':'5'}}"), toJson(wait));
    read(json("{'timeout':{'duration':'5','action':'stop'}}"), wait);
    assertEquals(json("{'timeout':{'duration':'5'}}"), toJson(wait));
  }

  private static Map<String, Object> callableAspects()
  {
    return Map.of(Aspects.CALL_SIGNATURE, "order", Aspects.INPUT_PARAMETER_DECL, "id=java.lang.Integer",
            Aspects.INPUT_PARAMETER_INFO, "id=The order", Aspects.INPUT_PARAMETER_TABLE, "out.id=param.id",
            Aspects.INPUT_PARAMETER_CODE, "log();", Aspects.OUTPUT_PARAMETER_DECL, "ok=java.lang.Boolean",
            Aspects.OUTPUT_PARAMETER_TABLE, "result.ok=true", Aspects.OUTPUT_PARAMETER_CODE, "a();\nb();");
  }

  /**
   * Writes the element's config to JSON, reads it onto a fresh element of its type and expects the
   * same aspects.
   */
  private static <T extends NodeElement> T roundTrip(T node, Map<String, Object> aspects) throws Exception
  {
    // The pid is set first so exception targets can be written in their short form.
    node.setPid(PROCESS + "-f3");
    aspects.forEach(node::setAspect);
    var json = toJson(node);
    @SuppressWarnings("unchecked")
    T fresh = (T) node.getClass().getConstructor().newInstance();
    fresh.setPid(node.getPid());
    read(json, fresh);
    // The JSON is the failure message, so a mismatch shows what was written.
    assertEquals(node.getAspects(), fresh.getAspects(), json.toString());
    return fresh;
  }

  private static JsonNode toJson(NodeElement node)
  {
    var json = new NodeWriter();
    node.getAspects().forEach((name, value) -> write(node, name, json));
    return json.jNode;
  }

  private static void write(NodeElement node, String name, NodeWriter json)
  {
    // An aspect missing from the map is written as an empty string.
    Object value = node.getAspects().getOrDefault(name, "");
    serializer(node, name).toJson(new ConfKey(node, name), value, json);
  }

  private static void read(JsonNode json, NodeElement node)
  {
    var fields = new ArrayList<Map.Entry<String, JsonNode>>();
    json.fields().forEachRemaining(fields::add);
    // Each JSON field picks its serializer by its own key, which here is taken as the aspect name.
    fields.forEach(field -> serializer(node, field.getKey()).fromJson(new ConfKey(node, field.getKey()), field.getValue()));
  }

  private static ConfigAspectSerializer serializer(NodeElement node, String name)
  {
    return SerializerFactory.forConfig(new ConfKey(node, name));
  }

  private static JsonNode sql(SqlStatement statement)
  {
    // orElseThrow fails the test if the statement produces no JSON.
    return new JSqlStatement().toJson(statement).orElseThrow();
  }

  private static JsonNode json(String text)
  {
    try
    {
      // Single quotes are swapped for double quotes so JSON can be written inline, so no expected
      // value may contain an apostrophe.
      return new ObjectMapper().readTree(text.replace('\'', '"'));
    }
    catch (Exception ex)
    {
      throw new IllegalArgumentException(ex);
    }
  }
}
