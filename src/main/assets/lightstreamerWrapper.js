// The global object Lightstreamer that the app calls (LightstreamerClient.kt), over the Lightstreamer
// web client of lightstreamer.js (namespace Ls). Connection changes go to CommonHandler, item updates
// to SubscribesHandler: COMMAND items by their command (ADD, UPDATE, DELETE), other modes as updates.
// Each update is a JSON object with one key per requested field.
var Lightstreamer = (function () {
    var client = null;
    var adapter = null;
    var connected = false;
    var disconnectedCallback = function () {};
    var subscriptions = {};

    function dataOf(update, fields) {
        var data = {};
        fields.forEach(function (field) { data[field] = update.getValue(field); });
        return JSON.stringify(data);
    }

    function onStatusChange(status) {
        if (status.indexOf("CONNECTED:") === 0) {
            if (!connected) {
                connected = true;
                CommonHandler.onConnected();
            }
        } else if (status.indexOf("DISCONNECTED") === 0) {
            if (connected) {
                connected = false;
                disconnectedCallback();
            }
        }
    }

    function unsubscribe(items) {
        var subscription = subscriptions[items];
        if (!subscription) return;
        delete subscriptions[items];
        if (client && subscription.isActive()) client.unsubscribe(subscription);
    }

    return {
        // request: ConnectRequest {platform, userId, token, url, server, adapter}
        connect: function (request) {
            if (client) this.disconnect();
            adapter = request.adapter;
            client = new Ls.LightstreamerClient(request.url, request.server);
            client.connectionDetails.setUser(String(request.userId));
            client.connectionDetails.setPassword(request.token);
            client.addListener({ onStatusChange: onStatusChange });
            client.connect();
        },

        disconnect: function () {
            Object.keys(subscriptions).forEach(unsubscribe);
            if (client) client.disconnect();
            client = null;
            onStatusChange("DISCONNECTED");
        },

        // request: SubscribeRequest {items, mode, fields, snapshot}; a new one replaces the old for the same items
        subscribe: function (request) {
            if (!client) return;
            unsubscribe(request.items);
            var subscription = new Ls.Subscription(request.mode, [request.items], request.fields);
            subscription.setDataAdapter(adapter);
            subscription.setRequestedSnapshot(request.snapshot ? "yes" : "no");
            subscription.addListener({
                onItemUpdate: function (update) {
                    var data = dataOf(update, request.fields);
                    var command = request.mode === "COMMAND" ? update.getValue("command") : "UPDATE";
                    if (command === "ADD") SubscribesHandler.addItem(request.items, data);
                    else if (command === "DELETE") SubscribesHandler.deleteItem(request.items, data);
                    else SubscribesHandler.updateItem(request.items, data);
                }
            });
            subscriptions[request.items] = subscription;
            client.subscribe(subscription);
        },

        unsubscribe: unsubscribe,

        onDisconnected: function (callback) {
            disconnectedCallback = callback;
        }
    };
})();
