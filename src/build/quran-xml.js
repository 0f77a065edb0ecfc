// Writes the Quran resources the app reads from the npm package quran-json (pinned in the pom):
// xml/qurandata.xml (surah names, translated names, verse counts), xml/quran_text.xml (the verses,
// read by SurahDataParser) and values/surah_array.xml. Usage: node quran-xml.js <package dir> <res dir>
const fs = require('fs');
const path = require('path');
const [pkg, res] = process.argv.slice(2);
const quran = require(path.join(pkg, 'dist', 'quran_en.json'));
const attr = (s) => String(s).replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;');
const head = '<?xml version="1.0" encoding="utf-8"?>\n';
fs.mkdirSync(path.join(res, 'xml'), { recursive: true });
fs.mkdirSync(path.join(res, 'values'), { recursive: true });
fs.writeFileSync(path.join(res, 'xml', 'qurandata.xml'), head + '<quran>\n' + quran.map((s) =>
  `  <sura index="${s.id}" ayas="${s.total_verses}" name="${attr(s.name)}" tname="${attr(s.transliteration)}" ename="${attr(s.translation)}" />\n`).join('') + '</quran>\n');
fs.writeFileSync(path.join(res, 'xml', 'quran_text.xml'), head + '<quran>\n' + quran.map((s) =>
  `  <sura index="${s.id}" name="${attr(s.name)}">\n` + s.verses.map((v) =>
    `    <aya index="${v.id}" text="${attr(v.text)}" />\n`).join('') + '  </sura>\n').join('') + '</quran>\n');
fs.writeFileSync(path.join(res, 'values', 'surah_array.xml'), head + '<resources>\n  <string-array name="surah_array">\n' +
  quran.map((s) => `    <item>${attr(s.transliteration).replace(/'/g, "\\'")}</item>\n`).join('') + '  </string-array>\n</resources>\n');
