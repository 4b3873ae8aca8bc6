/*
 * Holds an unmodifiable, non-empty list of products to query, each made of an id and a type, and
 * built through nested builders that reject missing values. getSignature flattens the list into id
 * and type pairs and wraps them in a Signature. A Signature's equality and hash follow those pairs
 * in order, so two requests for the same products in the same order give equal keys.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Parameters to query product details. */
public final class QueryProductDetailsParams {
    @NonNull
    private final List<Product> productList;

    /**
     * Takes the list as given, so Builder.build copies and wraps the list before passing it here.
     */
    private QueryProductDetailsParams(@NonNull List<Product> productList) {
        this.productList = productList;
    }

    @NonNull
    public List<Product> getProductList() {
        return productList;
    }

    /** What the request asks for: equal for two requests of the same products in the same order. */
    @NonNull
    Signature getSignature() {
        // Capacity is two entries per product, since each adds its id and then its type. For
        // products (a, inapp) and (b, subs) the parts are a, inapp, b, subs.
        final List<String> parts = new ArrayList<>(productList.size() * 2);
        for (Product product : productList) {
            parts.add(product.getProductId());
            parts.add(product.getProductType());
        }
        // Reordering the products changes the parts, so the result is not equal to the original's
        // signature.
        return new Signature(parts);
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        @Nullable
        private List<Product> productList;

        @NonNull
        public Builder setProductList(@NonNull List<Product> productList) {
            this.productList = productList;
            return this;
        }

        @NonNull
        public QueryProductDetailsParams build() {
            // A null or empty list fails here, so every built instance has at least one product.
            if (productList == null || productList.isEmpty()) {
                throw new IllegalArgumentException("Product list must be set to a non empty list");
            }
            // The copy is taken at build time, so later changes to the list passed to
            // setProductList don't reach this instance.
            return new QueryProductDetailsParams(Collections.unmodifiableList(new ArrayList<>(productList)));
        }
    }

    /** A product to query. */
    public static final class Product {
        @NonNull
        private final String productId;
        @NonNull
        private final String productType;

        private Product(@NonNull String productId, @NonNull String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        @NonNull
        public String getProductId() {
            return productId;
        }

        @NonNull
        public String getProductType() {
            return productType;
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            @Nullable
            private String productId;
            @Nullable
            private String productType;

            @NonNull
            public Builder setProductId(@NonNull String productId) {
                this.productId = productId;
                return this;
            }

            @NonNull
            public Builder setProductType(@NonNull String productType) {
                this.productType = productType;
                return this;
            }

            @NonNull
            public Product build() {
                // Both fields must be set before build. Only null is rejected, so an empty id or
                // type passes.
                if (productId == null) {
                    throw new IllegalArgumentException("Product id must be provided");
                }
                if (productType == null) {
                    throw new IllegalArgumentException("Product type must be provided");
                }
                return new Product(productId, productType);
            }
        }
    }

    /** The key under which a pending request is shared. */
    static final class Signature {
        @NonNull
        private final List<String> parts;

        /**
         * The list is kept as passed, and equals and hashCode read it directly.
         */
        Signature(@NonNull List<String> parts) {
            this.parts = parts;
        }

        @Override
        public boolean equals(Object other) {
            // Two signatures are equal only when their part lists are equal element by element, in
            // the same order.
            return other instanceof Signature && parts.equals(((Signature) other).parts);
        }

        @Override
        public int hashCode() {
            // Objects.hash wraps the list in an array, so the hash follows the list's own hash and
            // agrees with equals.
            return Objects.hash(parts);
        }

        @NonNull
        @Override
        public String toString() {
            // Only for display. Equality uses the list, not this joined text.
            return String.join("|", parts);
        }
    }
}
