/*
 * Dagger factory that asks six identifier factories for their values and collects the non-null
 * ones into an IdentifierMap keyed by IdentifierType. Every factory is queried on each get, even
 * when its value ends up skipped.
 */
package com.braviria.internal;

import com.braviria.internal.identifier.IdentifierMap;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.LinkedHashMap;

public final class IdentifierMapFactory implements Factory {
    public final ServiceContextFactory gaidFactory;
    public final OaidFactory oaidFactory;
    public final SspList afidFactory;
    public final PrimaryContextFactory asidFactory;
    public final OdidFactory odidFactory;
    public final ContextServiceFactory mrgsFactory;

    public IdentifierMapFactory(BraviriaModule braviriaModule, ServiceContextFactory serviceContextFactory, OaidFactory oaidFactory, SspList sspList, PrimaryContextFactory primaryContextFactory, OdidFactory odidFactory, ContextServiceFactory contextServiceFactory) {
        this.gaidFactory = serviceContextFactory;
        this.oaidFactory = oaidFactory;
        this.afidFactory = sspList;
        this.asidFactory = primaryContextFactory;
        this.odidFactory = odidFactory;
        this.mrgsFactory = contextServiceFactory;
    }

    @Override
    public final Object get() {
        GaidValue gaidValue = (GaidValue) this.gaidFactory.get();
        OaidValue oaidValue = (OaidValue) this.oaidFactory.get();
        AfidValue afidValue = (AfidValue) this.afidFactory.get();
        AsidValue asidValue = (AsidValue) this.asidFactory.get();
        OdidValue odidValue = (OdidValue) this.odidFactory.get();
        MrgsValue mrgsValue = (MrgsValue) this.mrgsFactory.get();
        // LinkedHashMap keeps insertion order, so keys appear in the fixed order GAID, OAID, AFID,
        // ASID, ODID, MRGS_DEVICE_ID. For example, if only the OAID and ODID values are non-null,
        // the map holds exactly those two, OAID first. If all six are null, the map is empty.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (gaidValue != null) {
            linkedHashMap.put(IdentifierType.GAID, gaidValue);
        }
        if (oaidValue != null) {
            linkedHashMap.put(IdentifierType.OAID, oaidValue);
        }
        if (afidValue != null) {
            linkedHashMap.put(IdentifierType.AFID, afidValue);
        }
        if (asidValue != null) {
            linkedHashMap.put(IdentifierType.ASID, asidValue);
        }
        if (odidValue != null) {
            linkedHashMap.put(IdentifierType.ODID, odidValue);
        }
        if (mrgsValue != null) {
            linkedHashMap.put(IdentifierType.MRGS_DEVICE_ID, mrgsValue);
        }
        // The map is non-null even when empty, so the non-null check always passes for a freshly
        // built IdentifierMap.
        return (IdentifierMap) Preconditions.checkNotNullFromProvides(new IdentifierMap(linkedHashMap));
    }
}
