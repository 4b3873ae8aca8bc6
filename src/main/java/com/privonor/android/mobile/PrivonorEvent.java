/*
 * Turns notification JSON objects into typed event objects and exposes their contents. parse reads
 * notification_type and hands the object to one of three parsers, or wraps it in a Custom event
 * for any other type. Every parser returns an Either whose left side is an Error and whose right
 * side is the event. The order_paid parser temporarily adds purchase and transaction fields so
 * that it can reuse the payment parser, then strips them again and wraps the resulting Payment in
 * an OrderPaid. Each event keeps the JSONObject it was parsed from along with an internal id, and
 * a Payment can later be converted into a Purchase.
 */
package com.privonor.android.mobile;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every parsed event; the package-private constructor means subclasses and instances only
 * come from code in this package.
 */
public abstract class PrivonorEvent {
    /** Internal event ID. */
    private final int id;

    /**
     * The constructor stores the JSONObject it was given rather than a copy, so later changes to
     * that object show up through getJson.
     */
    @NonNull
    private final JSONObject json;

    PrivonorEvent(int id, @NonNull JSONObject json) {
        this.id = id;
        this.json = json;
    }


    /**
     * Parses the provided JSON into an {@link PrivonorEvent}.<br><br>
     *
     * Unknown notification types are returned as {@link Custom} events.
     *
     * @param eventId An internal ID assigned to the event.
     * @param json {@link JSONObject} containing information about the event.
     * @return Event representation out of the provided JSON.
     */
    @NonNull
    static Either<Error, PrivonorEvent> parse(int eventId, @NonNull JSONObject json) {
        // A JSONException while reading the type becomes a left Error; the sub-parsers already
        // report their failures as left values instead of throwing.
        try {
            // getString throws when notification_type is missing, so an object without a type
            // fails instead of becoming a Custom event.
            final String typeString = json.getString("notification_type");
            Logger.debug(String.format(Locale.getDefault(),
                "Parsing event (id=%d type=%s): %s",
                    eventId, typeString, json
            ));

            // Matching is exact and case-sensitive; for example "Payment" or "refund " falls
            // through to Custom.
            switch (typeString) {
                // Both the mangled and the full payment result are returned as a plain
                // `PrivonorEvent`. Callers tell them apart by subclass.
                case "payment":
                    // fold collapses the nested Either, so a PaymentMangled and a Payment both end
                    // up on the right side of the outer result, while parse errors stay on the
                    // left.
                    return parseEventPayment(eventId, json)
                            .mapRight(either -> either.fold(
                                    eventMangled -> eventMangled,
                                    event -> event
                            ));

                // The mapRight calls here only widen OrderPaid and Refund to PrivonorEvent.
                case "order_paid":
                    return parseEventOrderPaid(eventId, json).mapRight(orderPaid -> orderPaid);

                case "refund":
                    return parseEventRefund(eventId, json).mapRight(refund -> refund);
            }

            // An unknown type is not an error: the raw JSON is kept in a Custom event for the
            // caller to inspect.
            return Either.right(new Custom(eventId, json));
        }
        catch (JSONException ex) {
            return Either.left(
                    Error.of(ex, "Failed to parse an event (id=%d):\n%s", eventId, json.toString())
            );
        }
    }


    @NonNull
    static Either<Error, OrderPaid> parseEventOrderPaid(int id, @NonNull JSONObject json) {
        try {
            // The presence of billing decides where purchase and transaction data come from: when
            // present, both are taken from it; otherwise they are built from the top-level order.
            final @Nullable JSONObject billing = json.optJSONObject("billing");
            // The JSON is temporarily reshaped into a `payment` event; the runnable removes the added fields
            final Either<Error, Pair<JSONObject, Runnable>> prepared;
            if (billing != null) {
                // getJSONObject and getJSONArray throw when billing lacks purchase or transaction,
                // or when items or order are missing, and the catch below turns that into a left
                // Error.
                final JSONObject purchase    = billing.getJSONObject("purchase");
                final JSONObject transaction = billing.getJSONObject("transaction");
                final JSONArray items        = json.getJSONArray("items");
                final JSONObject order       = json.getJSONObject("order");
                // The top-level items array is attached to the top-level order as lineitems, and
                // that order becomes purchase.order, which gives the shape that parseEventPayment
                // reads.
                order.put("lineitems", items);
                purchase.put("order", order);
                json.put("purchase", purchase);
                json.put("transaction", transaction);
                // The cleanup removes the two top-level fields and the lineitems that this branch
                // added to order.
                prepared = Either.right(Pair.create(json, (Runnable) () -> {
                    try {
                        json.remove("purchase");
                        json.remove("transaction");
                        order.remove("lineitems");
                    } catch (Exception e) {
                        Logger.errorD(Error.of(e, "Failed to remove transient JSON fields"));
                    }
                }));
            } else {
                // Without billing, order, order.id and items are required, and the order id is
                // read as an int; invoice_id is optional, and -1 marks it as absent.
                final JSONObject order = json.getJSONObject("order");
                final int orderId      = order.getInt("id");
                final long invoiceId   = order.optLong("invoice_id", -1);
                final JSONArray items  = json.getJSONArray("items");
                // A fresh purchase.order holding only id and lineitems is built, so the original
                // order object is not changed in this branch.
                final JSONObject purchaseOrder = new JSONObject();
                purchaseOrder.put("id", orderId);
                purchaseOrder.put("lineitems", items);
                final JSONObject purchase = new JSONObject();
                purchase.put("order", purchaseOrder);
                final JSONObject transaction = new JSONObject();
                // Leaving transaction without an id makes parseEventPayment read -1 and store a
                // null invoice id, which Payment treats as a free payment; an order with no
                // invoice_id therefore gives an empty getInvoiceId().
                if (invoiceId != -1) {
                    transaction.put("id", invoiceId);
                }
                json.put("purchase", purchase);
                json.put("transaction", transaction);
                prepared = Either.right(Pair.create(json, (Runnable) () -> {
                    try {
                        json.remove("purchase");
                        json.remove("transaction");
                    } catch (Exception e) {
                        Logger.errorD(Error.of(e, "Failed to remove transient JSON fields"));
                    }
                }));
            }
            // parseEventPayment reads the reshaped json; a PaymentMangled result is turned into an
            // Error because OrderPaid can only wrap a full Payment.
            return prepared.flatMapRight(pair -> parseEventPayment(id, pair.first)
                    .flatMapRight(either -> either.mapLeft(eventMangled -> Error.of(
                            "Failed to convert 'order_paid' event into 'payment' (id=%d):\n%s", id, json)))
                    .mapRight(payment -> {
                        // Cleanup runs only after a Payment has been built. The Payment holds the
                        // same JSONObject, so afterwards its getJson no longer contains the added
                        // purchase and transaction fields.
                        pair.second.run();
                        return new OrderPaid(payment);
                    }));
        } catch (Exception ex) {
            // Catching Exception rather than only JSONException means any exception raised while
            // reshaping or parsing ends as a left Error instead of propagating.
            return Either.left(
                    Error.of(ex, "Failed to parse an `order_paid` event (id=%d):\n%s", id, json)
            );
        }
    }


    /**
     * Returns a nested Either: a left Error on failure, otherwise a right holding either a
     * PaymentMangled, when purchase has no order, or a full Payment.
     */
    @NonNull
    static Either<Error, Either<PaymentMangled, Payment>> parseEventPayment(
            int id,
            @NonNull JSONObject json
    ) {
        // The labelled block lets every failure inside the try leave through one path that builds
        // the Error below; exception is assigned exactly once before the break.
        final Exception exception;
        parse: {
            try {
                final JSONObject purchase = json.getJSONObject("purchase");
                final @Nullable JSONObject order = purchase.optJSONObject("order");
                // A purchase without order is returned as PaymentMangled before transaction is
                // read, so such a payload needs no transaction at all.
                if (order == null) {
                    return Either.right(Either.left(new PaymentMangled(id, json)));
                }
                final JSONObject transaction     = json.getJSONObject("transaction");
                final JSONArray lineItems        = order.getJSONArray("lineitems");
                final long orderId               = order.getLong("id");
                // transaction.id is optional; -1 marks it as absent and becomes a null invoice id,
                // which the log reports as free=true.
                final long rawInvoiceId          = transaction.optLong("id", -1);
                final @Nullable Long invoiceId   = rawInvoiceId == -1 ? null : rawInvoiceId;

                // Item quantity must be strictly greater than zero
                final List<Payment.Item> items = new ArrayList<>(lineItems.length());
                // Each line item needs a sku that NonEmptyString.of accepts and a positive
                // quantity; the first bad item rejects the whole event.
                for (int i = 0; i < lineItems.length(); ++i) {
                    final JSONObject lineItem         = lineItems.getJSONObject(i);
                    final Optional<NonEmptyString> sku = NonEmptyString.of(lineItem.getString("sku"));
                    if (!sku.isPresent()) {
                        // The position is reported 1-based, so a bad third item out of five gives
                        // "(3/5)".
                        throw new Exception(String.format(
                                Locale.getDefault(),
                                "Item has an invalid SKU (%d/%d)",
                                i + 1, lineItems.length()
                        ));
                    }
                    final int quantity = lineItem.getInt("quantity");
                    if (quantity <= 0) {
                        throw new Exception(String.format(
                                Locale.getDefault(),
                                "Item has an invalid quantity (%d/%d; sku=%s)",
                                i + 1, lineItems.length(), sku
                        ));
                    }
                    items.add(new Payment.Item(sku.get(), quantity));
                }
                // Rejecting an empty list guarantees that items.get(0) below cannot fail and that
                // every Payment has a primary item.
                if (items.isEmpty()) {
                    throw new Exception("No items found");
                }

                // Only keys whose optString value is accepted by NonEmptyString.of are kept, so
                // entries that give an empty string are dropped from the map.
                final Map<String, String> customParams = new HashMap<>();
                final @Nullable JSONObject rawCustomParams = json.optJSONObject("custom_parameters");
                if (rawCustomParams != null) {
                    Function<String, String> getCustomParam = key -> NonEmptyString.of(rawCustomParams
                            .optString(key))
                            .map(NonEmptyString::toString)
                            .orElse(null);
                    rawCustomParams
                            .keys()
                            .forEachRemaining(key -> {
                                @Nullable String value = getCustomParam.apply(key);
                                if (value != null) {
                                    customParams.put(key, value);
                                }
                            });
                }

                // The first item becomes the primary item and the rest become additionalItems; for
                // three line items, otherItems holds the second and third.
                final List<Payment.Item> otherItems = items.stream().skip(1).collect(Collectors.toList());
                Logger.debug(String.format(Locale.getDefault(),
                    "Payment event (id=%d order_id=%d invoice_id=%s sku=%s quantity=%d free=%b)\n%s",
                        id,
                        orderId,
                        invoiceId != null ? invoiceId : "n/a",
                        items.get(0).getSku(),
                        items.get(0).getQuantity(),
                        invoiceId == null,
                        String.join(
                                "\n",
                                customParams
                                        .entrySet()
                                        .stream()
                                        .map(entry -> "\t" + entry.getKey() + "=" + entry.getValue())
                                        .collect(Collectors.joining())
                        )
                ));

                // The Payment keeps a reference to json itself, so the order_paid cleanup is
                // visible through it.
                return Either.right(Either.right(new Payment(
                        id,
                        json,
                        items.get(0),
                        otherItems,
                        orderId,
                        invoiceId,
                        customParams
                )));
            } catch (Exception e) {
                exception = e;
                break parse;
            }
        }
        // Reached only through the break, so exception is always set here.
        return Either.left(
                Error.of(exception, "Failed to parse a `payment` event (id=%d):\n%s", id, json)
        );
    }


    /**
     * Uses the same item and custom-parameter rules as parseEventPayment, but purchase.order and
     * transaction.id are both required, so a refund always has an invoice id and has no mangled
     * form.
     */
    @NonNull
    static Either<Error, Refund> parseEventRefund(int id, @NonNull JSONObject json) {
        final Exception exception;
        parse: {
            try {
                final JSONObject purchase = json.getJSONObject("purchase");
                final JSONObject transaction     = json.getJSONObject("transaction");
                final JSONObject order           = purchase.getJSONObject("order");
                final JSONArray lineItems        = order.getJSONArray("lineitems");
                final long orderId               = order.getLong("id");
                // getLong throws when transaction has no id; unlike payments, there is no -1
                // marker for a missing id here.
                final long invoiceId             = transaction.getLong("id");

                // Item quantity must be strictly greater than zero
                final List<Refund.Item> items = new ArrayList<>(lineItems.length());
                // Same per-item checks as for payments: an empty SKU, or a quantity of zero or
                // less, rejects the refund.
                for (int i = 0; i < lineItems.length(); ++i) {
                    final JSONObject lineItem         = lineItems.getJSONObject(i);
                    final Optional<NonEmptyString> sku = NonEmptyString.of(lineItem.getString("sku"));
                    if (!sku.isPresent()) {
                        throw new Exception(String.format(
                                Locale.getDefault(),
                                "Item has an invalid SKU (%d/%d)",
                                i + 1, lineItems.length()
                        ));
                    }
                    final int quantity = lineItem.getInt("quantity");
                    if (quantity <= 0) {
                        throw new Exception(String.format(
                                Locale.getDefault(),
                                "Item has an invalid quantity (%d/%d; sku=%s)",
                                i + 1, lineItems.length(), sku
                        ));
                    }
                    items.add(new Refund.Item(sku.get(), quantity));
                }
                if (items.isEmpty()) {
                    throw new Exception("No items found");
                }

                final Map<String, String> customParams = new HashMap<>();
                final @Nullable JSONObject rawCustomParams = json.optJSONObject("custom_parameters");
                if (rawCustomParams != null) {
                    Function<String, String> getCustomParam = key -> NonEmptyString.of(rawCustomParams
                            .optString(key))
                            .map(NonEmptyString::toString)
                            .orElse(null);
                    rawCustomParams
                            .keys()
                            .forEachRemaining(key -> {
                                @Nullable String value = getCustomParam.apply(key);
                                if (value != null) {
                                    customParams.put(key, value);
                                }
                            });
                }

                // As with payments, the first item is stored apart from the others.
                final List<Refund.Item> otherItems = items.stream().skip(1).collect(Collectors.toList());
                Logger.debug(String.format(Locale.getDefault(),
                        "Refund event (id=%d order_id=%d invoice_id=%d sku=%s quantity=%d)\n%s",
                        id,
                        orderId,
                        invoiceId,
                        items.get(0).getSku(),
                        items.get(0).getQuantity(),
                        String.join(
                                "\n",
                                customParams
                                        .entrySet()
                                        .stream()
                                        .map(entry -> "\t" + entry.getKey() + "=" + entry.getValue())
                                        .collect(Collectors.joining())
                        )
                ));

                return Either.right(new Refund(
                        id,
                        json,
                        items.get(0),
                        otherItems,
                        orderId,
                        invoiceId,
                        customParams
                ));
            } catch (Exception e) {
                exception = e;
                break parse;
            }
        }
        return Either.left(
                Error.of(exception, "Failed to parse a `refund` event (id=%d):\n%s", id, json)
        );
    }


    /**
     * Returns the stored object itself, so changes made through it affect the event's JSON.
     */
    public @NonNull JSONObject getJson() {
        return json;
    }


    /**
     * The id passed in by the caller of parse, not a value read from the JSON.
     */
    public int getId() {
        return id;
    }


    /**
     * Holds any notification whose type parse does not recognise; only the id and the raw JSON are
     * available.
     */
    public final static class Custom extends PrivonorEvent {
        Custom(int id, @NonNull JSONObject json) {
            super(id, json);
        }
    }


    /**
     * A payment whose purchase has no order object; no items or ids are extracted, so callers must
     * read getJson.
     */
    public final static class PaymentMangled extends PrivonorEvent {
        PaymentMangled(int id, @NonNull JSONObject json) {
            super(id, json);
        }
    }


    public final static class Payment extends PrivonorEvent {
        /**
         * skuNe is package-private so that toPurchase can hand the NonEmptyString itself to
         * Purchase.createForPrivonor; the parser only creates items whose quantity is above zero.
         */
        public final static class Item {
            final @NonNull NonEmptyString skuNe;
            private final int quantity;

            Item(@NonNull NonEmptyString sku, int quantity) {
                this.skuNe = sku;
                this.quantity = quantity;
            }

            public int getQuantity() {
                return quantity;
            }

            public @NonNull String getSku() {
                return skuNe.getString();
            }
        }

        /**
         * The parser sets item to the first line item and additionalItems to the rest, which may
         * be an empty list.
         */
        private final @NonNull Item item;
        private final @NonNull List<Item> additionalItems;
        private final long orderId;
        /**
         * Null when the transaction had no id, which getInvoiceId reports as empty.
         */
        private final @Nullable Long invoiceId;
        private final @NonNull Map<String, String> customParams;

        private Payment(
                int id,
                @NonNull JSONObject json,
                @NonNull Item item,
                @NonNull List<Item> additionalItems,
                long orderId,
                @Nullable Long invoiceId,
                @NonNull Map<String, String> customParams
        ) {
            super(id, json);
            this.item = item;
            this.additionalItems = additionalItems;
            this.orderId = orderId;
            this.invoiceId = invoiceId;
            this.customParams = customParams;
        }

        public @NonNull List<Item> getAdditionalItems() {
            return additionalItems;
        }

        /**
         * Builds a new list on each call, with the primary item first and then the additional
         * items in line-item order; changing this list does not change the event.
         */
        public @NonNull List<Item> getAllItems() {
            final List<Item> items = new ArrayList<>(additionalItems.size() + 1);
            items.add(item);
            items.addAll(additionalItems);
            return items;
        }

        /**
         * Returns the stored map itself; the parser fills it only with non-empty values.
         */
        public @NonNull Map<String, String> getCustomParams() {
            return customParams;
        }

        /**
         * Gets the internal invoice ID of the payment
         * or <b><i>Empty</i></b>.<br><br>
         *
         * <b>WARNING!</b> Returning <b><i>Empty</i></b>
         * means that the payment is <b><i>free</i></b>.
         *
         * @return Invoice ID or <b><i>Empty</i></b>.
         */
        public @NonNull Optional<Long> getInvoiceId() {
            return Optional.ofNullable(invoiceId);
        }

        public @NonNull Item getItem() {
            return item;
        }

        public long getOrderId() {
            return orderId;
        }

        /**
         * Converts this payment event into a {@link Purchase}.<br><br>
         *
         * <b>WARNING!</b> Will only contain a single {@link Item}!
         * Use {@link PrivonorEvent#getJson} if you require full access to the contents of the payment.
         *
         * @return Purchase instance or an error.
         */
        public @NonNull Either<Error, Purchase> toPurchase() {
            // Each custom value stays null when the map is empty or the key is absent.
            @Nullable String customPayload = null;
            @Nullable String customEtid = null;
            @Nullable String customOaid = null;
            @Nullable String customOpid = null;
            @Nullable String customTid = null;
            if (!this.customParams.isEmpty()) {
                // getOrDefault with a null default behaves like get here; the lambda only shortens
                // the five lookups.
                Function<String, String> getCustomParam =
                        name -> this.customParams.getOrDefault(name, null);
                customPayload = getCustomParam.apply("custom_payload");
                customEtid = getCustomParam.apply("custom_etid");
                customOaid = getCustomParam.apply("custom_oaid");
                customOpid = getCustomParam.apply("custom_opid");
                customTid = getCustomParam.apply("custom_tid");
            }

            // The signature is seeded from the invoice id or, for a free payment, from the hash of
            // all SKUs joined without separators, widened to long. For SKUs "a" and "b" the string
            // "ab" hashes to 97*31+98 = 3105; because the hash is an int, the seed can be
            // negative.
            final UUID signature = Purchase.generateSignature(
                this.getInvoiceId().orElseGet(() -> (long) this
                        .getAllItems()
                        .stream()
                        .map(Item::getSku)
                        .collect(Collectors.joining())
                        .hashCode()
                ),
                this.getOrderId()
            );

            // generateSignature can return null, and that case becomes a left Error instead of a
            // Purchase.
            if (signature != null) {
                // Only the primary item's SKU goes into the Purchase; the additional items are not
                // passed on.
                final Either<BillingResult, Purchase> purchase =
                    Purchase.createForPrivonor(
                        this.getItem().skuNe,
                        signature,
                        this.getInvoiceId().orElse(null),
                        this.getOrderId(),
                        customPayload,
                        customEtid,
                        customOaid,
                        customOpid,
                        customTid,
                        this.getId()
                    );
                Logger.debug(String.format(
                    Locale.getDefault(), "Generated purchase event signature (event_id=%d): %s",
                    this.getId(), signature
                ));

                // A BillingResult failure from createForPrivonor is reduced to an Error holding
                // its debug message; a successful Purchase passes through unchanged.
                return purchase.mapLeft(billingResult ->
                    Error.forMessage(billingResult.getDebugMessage())
                );
            }
            else {
                return Either.left(Error.of(
                    "Failed to generate a signature for purchase event (id=%d sku=%s invoice_id=%d order_id=%d)",
                    this.getId(), this.getItem().getSku(),
                    this.getInvoiceId().map(String::valueOf).orElse("n/a"),
                    this.getOrderId()
                ));
            }
        }
    }


    /**
     * Mirrors Payment, except that invoiceId is a plain long because the parser requires it, and
     * there is no conversion to Purchase.
     */
    public final static class Refund extends PrivonorEvent {
        public final static class Item {
            final @NonNull NonEmptyString skuNe;
            private final int quantity;

            Item(@NonNull NonEmptyString sku, int quantity) {
                this.skuNe = sku;
                this.quantity = quantity;
            }

            public int getQuantity() {
                return quantity;
            }

            public @NonNull String getSku() {
                return skuNe.getString();
            }
        }

        /**
         * item is the first refunded line item, and additionalItems holds the rest.
         */
        private final @NonNull Item item;
        private final @NonNull List<Item> additionalItems;
        private final long orderId;
        private final long invoiceId;
        private final @NonNull Map<String, String> customParams;

        private Refund(
                int id,
                @NonNull JSONObject json,
                @NonNull Item item,
                @NonNull List<Item> additionalItems,
                long orderId,
                long invoiceId,
                @NonNull Map<String, String> customParams
        ) {
            super(id, json);
            this.item = item;
            this.additionalItems = additionalItems;
            this.orderId = orderId;
            this.invoiceId = invoiceId;
            this.customParams = customParams;
        }

        public @NonNull List<Item> getAdditionalItems() {
            return additionalItems;
        }

        public @NonNull Map<String, String> getCustomParams() {
            return customParams;
        }

        public long getInvoiceId() {
            return invoiceId;
        }

        public @NonNull Item getItem() {
            return item;
        }

        public long getOrderId() {
            return orderId;
        }
    }


    /**
     * Wraps the Payment parsed from a reshaped order_paid notification and shares its id and JSON;
     * every getter forwards to that Payment.
     */
    public final static class OrderPaid extends PrivonorEvent {
        private final @NonNull Payment event;

        OrderPaid(@NonNull Payment event) {
            // event.getJson() is the object the parser modified and then cleaned, so it lacks the
            // temporary purchase and transaction fields.
            super(event.getId(), event.getJson());
            this.event = event;
        }

        public @NonNull List<Payment.Item> getAdditionalItems() {
            return event.getAdditionalItems();
        }

        public @NonNull Map<String, String> getCustomParams() {
            return event.getCustomParams();
        }

        /**
         * Package-private, unlike the public delegating getters, so code in this package can reach
         * the wrapped Payment directly.
         */
        @NonNull Payment getEvent() {
            return event;
        }

        public @NonNull Optional<Long> getInvoiceId() {
            return event.getInvoiceId();
        }

        public @NonNull Payment.Item getItem() {
            return event.getItem();
        }

        public long getOrderId() {
            return event.getOrderId();
        }

        /**
         * Gives the same result as the wrapped Payment, including the single-item limit and the
         * signature rule for free payments.
         */
        public @NonNull Either<Error, Purchase> toPurchase() {
            return event.toPurchase();
        }
    }
}
