// Part of the server stand-in (see StubServer): the paths of help desk, re-registration, resit papers and payment (G7).
// Data: data/payment.json (tickets, each student's re-registration, billing profiles and states, resit papers, the
// payment host's bank list, the transactions it has given out and the orders sent back) and the users of data/core.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

/**
 * Registers request handlers on a StubServer that answer help-desk, re-registration,
 * billing-location, resit and payment calls from the JSON under the server's "payment" and "core"
 * data, fetching those objects again on every request. Tickets and transactions take their numbers
 * from counters in that data, which each call reads, increments and stores back, so the ids given
 * out grow by one per call. A returned order is stored only if its order_id names a transaction
 * that getTransaction gave to the same user_id with the matching paymenttype, so getTransaction
 * must run first. Calls needing Basic authorization only check that the header decodes to text
 * with a colon after at least one character, and a failed check throws IllegalArgumentException
 * instead of returning a reply.
 */
final class HelpdeskPaymentRoutes {

    private HelpdeskPaymentRoutes() {
    }

    static void register(StubServer s) {
        // The data objects are looked up per request: StubServer.reload() replaces them.

        // A new help-desk ticket: {title, tickettype, description, loginname, sourcetype} -> the stored ticket.
        s.on("/v4/Helpdesk/User/Ticket", req -> {
            JsonObject body = req.json(), payment = s.data("payment");
            JsonObject user = AccountRoutes.user(s.data("core"), AccountRoutes.str(body, "loginname"));
            if (user == null) {
                return AccountRoutes.error(401, "Unknown user");
            }
            for (String field : new String[]{"title", "tickettype", "description"}) {
                if (AccountRoutes.str(body, field).trim().isEmpty()) {
                    return AccountRoutes.error(400, "The " + field + " is required");
                }
            }
            if (!payment.getAsJsonArray("ticketTypes").contains(body.get("tickettype"))) {
                return AccountRoutes.error(400, "Unknown ticket type " + AccountRoutes.str(body, "tickettype"));
            }
            int number = payment.get("nextTicket").getAsInt();
            payment.addProperty("nextTicket", number + 1);
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticketnumber", "HD-" + number);
            ticket.addProperty("loginname", AccountRoutes.str(body, "loginname"));
            ticket.addProperty("title", AccountRoutes.str(body, "title").trim());
            ticket.addProperty("tickettype", AccountRoutes.str(body, "tickettype"));
            ticket.addProperty("description", AccountRoutes.str(body, "description").trim());
            ticket.addProperty("sourcetype", AccountRoutes.str(body, "sourcetype"));
            ticket.addProperty("status", "Open");
            ticket.addProperty("createdon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            payment.getAsJsonArray("tickets").add(ticket);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("message", "Your request HD-" + number + " has been raised.");
            reply.add("ticket", ticket);
            return reply;
        });

        // Re-registration status of a roll number: {"rollNumber"} -> an open order ({orderStatus, message, metadata}),
        // or the offered papers {"d": {"results": [...]}} (none while the window is closed), or {"Status"} for an unknown one.
        s.on("/rereg_services/reRegServices/fetch", req -> {
            requireBasicAuth(req);
            String roll = req.param("rollNumber");
            JsonObject record = rereg(s, roll);
            JsonObject reply = new JsonObject();
            if (record == null) {
                reply.addProperty("Status", "No re-registration details found for " + roll);
                return reply;
            }
            JsonElement order = record.get("order");
            if (order != null && order.isJsonObject()) {
                reply.addProperty("orderStatus", AccountRoutes.str(order.getAsJsonObject(), "orderStatus"));
                reply.addProperty("message", AccountRoutes.str(order.getAsJsonObject(), "message"));
                JsonObject metadata = new JsonObject();
                metadata.addProperty("rollNumber", roll);
                metadata.addProperty("orderId", AccountRoutes.str(order.getAsJsonObject(), "orderId"));
                reply.add("metadata", metadata);
                return reply;
            }
            JsonArray results = new JsonArray();
            if (record.get("open").getAsBoolean()) {
                for (JsonElement paper : record.getAsJsonArray("papers")) {
                    JsonObject row = record.getAsJsonObject("student").deepCopy();
                    for (Map.Entry<String, JsonElement> field : paper.getAsJsonObject().entrySet()) {
                        row.add(field.getKey(), field.getValue());
                    }
                    JsonObject meta = new JsonObject();
                    String id = "ReRegSet(StObjid='" + AccountRoutes.str(row, "StObjid") + "',Objid='" + AccountRoutes.str(row, "Objid") + "')";
                    meta.addProperty("id", id);
                    meta.addProperty("uri", id);
                    meta.addProperty("type", "ZRE_REG_SRV.ReReg");
                    row.add("__metadata", meta);
                    results.add(row);
                }
            }
            JsonObject d = new JsonObject();
            d.add("results", results);
            reply.add("d", d);
            return reply;
        });

        // The fees of a student's re-registration: {"requestData": [{StObjid, OldSpecid, NewSpecid, Special, Peryr,
        // Perid, Aclevel, SpecFlxEn}]} -> {"d": {Fees, FeeRequired ("X": part payment allowed), PartFees}}.
        s.on("/rereg_services/reRegServices/fetchFees", req -> {
            requireBasicAuth(req);
            JsonObject request = req.json().getAsJsonArray("requestData").get(0).getAsJsonObject();
            JsonObject reply = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : s.data("payment").getAsJsonObject("rereg").entrySet()) {
                JsonObject record = entry.getValue().getAsJsonObject();
                JsonObject student = record.getAsJsonObject("student");
                if (AccountRoutes.str(student, "StObjid").equals(AccountRoutes.str(request, "StObjid"))
                        && AccountRoutes.str(student, "Peryr").equals(AccountRoutes.str(request, "Peryr"))
                        && AccountRoutes.str(student, "Perid").equals(AccountRoutes.str(request, "Perid"))) {
                    String newSpec = AccountRoutes.str(request, "NewSpecid");
                    if (!newSpec.isEmpty() && !newSpec.equals(AccountRoutes.str(student, "SpecializationOld"))
                            && !offers(record, newSpec)) {
                        reply.addProperty("status", "Specialisation " + newSpec + " is not offered");
                        return reply;
                    }
                    reply.add("d", record.getAsJsonObject("fees").deepCopy());
                    return reply;
                }
            }
            reply.addProperty("status", "No fee details found");
            return reply;
        });

        // The billing profile of a roll number: {"rollNumber"} -> {name, houseNo, street, street1, city, pincode, state,
        // phoneNo, emailId}.
        s.on("/location/locationServices/fetchUserProfile", req -> {
            requireBasicAuth(req);
            JsonElement profile = s.data("payment").getAsJsonObject("profiles").get(req.param("rollNumber"));
            if (profile == null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "No profile found");
                return reply;
            }
            return profile;
        });

        // The states: {"requestType": "fetchState"} -> {"data": [{stateCode, stateDecsription}]}.
        s.on("/location/locationServices/fetchLocations", req -> {
            requireBasicAuth(req);
            JsonObject reply = new JsonObject();
            if (!"fetchState".equals(req.param("requestType"))) {
                reply.addProperty("status", "Unknown request type");
                return reply;
            }
            reply.add("data", s.data("payment").getAsJsonArray("states").deepCopy());
            return reply;
        });

        // The papers a roll number may resit: {"rollNumber"} -> {"data": [courses]}, or a message when there are none.
        s.on("/resit_courses/fetchResitCourses/fetch", req -> {
            requireBasicAuth(req);
            JsonElement papers = s.data("payment").getAsJsonObject("resit").get(req.param("rollNumber"));
            JsonObject reply = new JsonObject();
            if (papers == null || papers.getAsJsonArray().size() == 0) {
                reply.addProperty("message", "No pending papers to resit");
                return reply;
            }
            reply.add("data", papers.deepCopy());
            return reply;
        });

        // The payment host's net-banking banks of a merchant: GET ?merchantId= -> XML <param bankid="...">name</param>.
        s.on("/paynetz/getbanklist", req -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
            JsonElement banks = s.data("payment").getAsJsonObject("banks").get(String.valueOf(req.query.get("merchantId")));
            if (banks != null) {
                for (JsonElement bank : banks.getAsJsonArray()) {
                    xml.append("<param bankid=\"").append(AccountRoutes.str(bank.getAsJsonObject(), "bankid")).append("\">")
                            .append(AccountRoutes.str(bank.getAsJsonObject(), "name")).append("</param>");
                }
            }
            return xml.append("</response>").toString();
        });

        // A transaction id for a new payment attempt: form {loginname, paymenttype ("1" resit, "0" re-registration)}.
        s.on("/v3/Student/getTransaction", req -> {
            JsonObject payment = s.data("payment");
            JsonObject reply = new JsonObject();
            String type = req.param("paymenttype");
            if (AccountRoutes.user(s.data("core"), req.param("loginname")) == null || !("1".equals(type) || "0".equals(type))) {
                reply.addProperty("status", "failure");
                return reply;
            }
            int next = payment.get("nextTransaction").getAsInt();
            payment.addProperty("nextTransaction", next + 1);
            String id = "TXN" + next;
            JsonObject transaction = new JsonObject();
            transaction.addProperty("loginname", req.param("loginname"));
            transaction.addProperty("paymenttype", type);
            payment.getAsJsonObject("transactions").add(id, transaction);
            reply.addProperty("status", "success");
            reply.addProperty("transactionid", id);
            return reply;
        });

        // The orders the app sends back (its stored transaction rows): kept under orders.resit / orders.rereg when the
        // order id is a transaction given to that user for that kind of payment.
        s.on("/resit_courses/updateOrder/update", req -> storeOrder(s, req, "resit", "1"));
        s.on("/rereg_courses/updateOrder/update", req -> storeOrder(s, req, "rereg", "0"));
    }

    static JsonObject storeOrder(StubServer s, Req req, String kind, String type) {
        requireBasicAuth(req);
        JsonObject order = req.json(), payment = s.data("payment"), reply = new JsonObject();
        JsonElement transaction = payment.getAsJsonObject("transactions").get(AccountRoutes.str(order, "order_id"));
        if (transaction == null || !type.equals(AccountRoutes.str(transaction.getAsJsonObject(), "paymenttype"))
                || !AccountRoutes.str(transaction.getAsJsonObject(), "loginname").equals(AccountRoutes.str(order, "user_id"))) {
            reply.addProperty("status", "failure");
            reply.addProperty("message", "Unknown order " + AccountRoutes.str(order, "order_id"));
            return reply;
        }
        payment.getAsJsonObject("orders").getAsJsonArray(kind).add(order);
        reply.addProperty("status", "success");
        reply.addProperty("orderID", AccountRoutes.str(order, "order_id"));
        return reply;
    }

    /** The re-registration record of a roll number (as sent, or upper-cased), or null. */
    static JsonObject rereg(StubServer s, String roll) {
        if (roll == null) {
            return null;
        }
        JsonObject all = s.data("payment").getAsJsonObject("rereg");
        JsonElement record = all.has(roll) ? all.get(roll) : all.get(roll.toUpperCase());
        return record == null ? null : record.getAsJsonObject();
    }

    static boolean offers(JsonObject record, String specializationId) {
        for (JsonElement paper : record.getAsJsonArray("papers")) {
            JsonObject row = paper.getAsJsonObject();
            if ("05".equals(AccountRoutes.str(row, "ModuleType")) && specializationId.equals(AccountRoutes.str(row, "Objid"))) {
                return true;
            }
        }
        return false;
    }

    /** The store's calls carry Basic credentials ("name:password"); anything else is refused. */
    static void requireBasicAuth(Req req) {
        String auth = req.headers.get("authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            throw new IllegalArgumentException("Basic authorization required");
        }
        String creds = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        if (creds.indexOf(':') <= 0) {
            throw new IllegalArgumentException("Malformed Basic authorization");
        }
    }
}
