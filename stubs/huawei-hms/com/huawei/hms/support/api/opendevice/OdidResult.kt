// Stand-in for Huawei's ODID answer (com.huawei.hms.support.api.opendevice), which no registry
// serves.
package com.huawei.hms.support.api.opendevice

class OdidResult(val id: String)
