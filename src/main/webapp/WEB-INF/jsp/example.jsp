<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="t" uri="/WEB-INF/tld/unilite.tld" %>
<%-- /example.do (signed in): a combo store of common code B010 and messages in the request locale (?locale=en). --%>
<!DOCTYPE html>
<html>
<head><title><t:message code="system.label.common.total" /></title></head>
<body>
<t:ExtComboStore comboType="CODE" comboCode="B010" />
<p><t:message code="errors.required" param="USE_YN" /></p>
<p><t:message code="example.missing" default="(no message)" /></p>
</body>
</html>
