<?xml version="1.0" encoding="ISO-8859-1" ?>
<helpset version="2.0">
  <title>IDF/SDF Builder Help</title>
  <maps>
    <homeID>overview</homeID>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>TOC.xml</data>
  </view>
</helpset>
