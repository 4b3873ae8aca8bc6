// Stand-in for the OM SDK service script (cylalix-v1_5_2.js) that the VAST player's native OM
// session hands to the measurement SDK; the OM SDK stand-in measures nothing, so it only names itself.
var omidServiceScript = { partner: "crackletech", version: "1.5.2" };
