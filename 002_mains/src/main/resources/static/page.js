/* Shared by the pages: calls to the program's endpoints, which answer {code, msg, data}. */
function call(url, body) {
    return fetch(url, {method: 'POST', body: body}).then(r => r.json());
}

function say(rd) {
    document.getElementById('msg').textContent = rd.msg;
}

/* Fills table#rows from the list in the data of url (or in data.data); columns default to the keys
   of the first row, a dotted column reads a nested value, extra(row, cell) fills a last cell. */
function show(url, cols, extra) {
    return call(url).then(rd => {
        const rows = Array.isArray(rd.data) ? rd.data : rd.data.data, table = document.getElementById('rows');
        cols = cols || Object.keys(rows[0] || {});
        table.innerHTML = '<tr><th>' + cols.join('</th><th>') + '</th></tr>';
        rows.forEach(row => {
            const tr = table.insertRow();
            cols.forEach(c => {
                const v = c.split('.').reduce((o, k) => o == null ? null : o[k], row);
                tr.insertCell().textContent = v == null ? '' : v;
            });
            if (extra) extra(row, tr.insertCell());
        });
    });
}
