// The global object Lightstreamer that the app calls (LightstreamerClient.kt), over the Lightstreamer
// web client of lightstreamer.js (namespace Ls). Connection changes go to CommonHandler, item updates
// to SubscribesHandler: COMMAND items by their command (ADD, UPDATE, DELETE), other modes as updates.
// Each update is a JSON object with one key per requested field. Subscriptions outlive a disconnect:
// the next connect subscribes them again.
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

    function detach(subscription) {
        if (client && subscription.isActive()) client.unsubscribe(subscription);
    }

    function attach(subscription) {
        subscription.setDataAdapter(adapter);
        client.subscribe(subscription);
    }

    return {
        // request: ConnectRequest {platform, userId, token, url, server, adapter}
        connect: function (request) {
            this.disconnect();
            adapter = request.adapter;
            client = new Ls.LightstreamerClient(request.url, request.server);
            client.connectionDetails.setUser(String(request.userId));
            client.connectionDetails.setPassword(request.token);
            client.addListener({ onStatusChange: onStatusChange });
            Object.keys(subscriptions).forEach(function (items) { attach(subscriptions[items]); });
            client.connect();
        },

        disconnect: function () {
            if (!client) return;
            Object.keys(subscriptions).forEach(function (items) { detach(subscriptions[items]); });
            client.disconnect();
            client = null;
            onStatusChange("DISCONNECTED");
        },

        // request: SubscribeRequest {items, mode, fields, snapshot}; it replaces one for the same items
        subscribe: function (request) {
            this.unsubscribe(request.items);
            var subscription = new Ls.Subscription(request.mode, [request.items], request.fields);
            // RAW items have no snapshot at all
            if (request.mode !== "RAW") subscription.setRequestedSnapshot(request.snapshot ? "yes" : "no");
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
            if (client) attach(subscription);
        },

        unsubscribe: function (items) {
            var subscription = subscriptions[items];
            if (!subscription) return;
            delete subscriptions[items];
            detach(subscription);
        },

        onDisconnected: function (callback) {
            disconnectedCallback = callback;
        }
    };
})();
