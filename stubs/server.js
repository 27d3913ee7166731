// Local stand-ins for what the app reaches over the network, all on this machine:
// - DynamoDB: dynalite, in memory, on port 4567;
// - S3: S3Proxy, in memory, on port 4568 (started here as a child process);
// - the game's own rounds cache API on port 4569: GET /api/v1/read/top?page=P&page_size=N answers
//   page P (from 0) of the valid rounds of the production rounds table, highest score first.
// The tables and buckets are made from the app's schema, src/main/aws/schema.json.
// Prints "stand-ins ready" once all of them answer.
const http = require('http');
const path = require('path');
const { spawn } = require('child_process');
const dynalite = require('dynalite');
const schema = require('../src/main/aws/schema.json');

const DYNAMODB_PORT = 4567;
const S3_PORT = 4568;
const ROUNDS_PORT = 4569;
const S3PROXY_JAR = path.join(__dirname, 'lib', 's3proxy-2.9.0-jar-with-dependencies.jar');

function request(options, body) {
  return new Promise((resolve, reject) => {
    const req = http.request(Object.assign({ host: '127.0.0.1' }, options), (res) => {
      let text = '';
      res.on('data', (chunk) => { text += chunk; });
      res.on('end', () => resolve({ status: res.statusCode, text }));
    });
    req.on('error', reject);
    req.end(body);
  });
}

// dynalite checks that a request is signed, not the signature.
async function dynamo(action, body) {
  const data = JSON.stringify(body);
  const res = await request({
    port: DYNAMODB_PORT, method: 'POST', path: '/',
    headers: {
      'Content-Type': 'application/x-amz-json-1.0',
      'X-Amz-Target': 'DynamoDB_20120810.' + action,
      'X-Amz-Date': '20200101T000000Z',
      'Authorization': 'AWS4-HMAC-SHA256 Credential=local/20200101/us-east-1/dynamodb/aws4_request, '
        + 'SignedHeaders=host;x-amz-date;x-amz-target, Signature=local',
    },
  }, data);
  if (res.status !== 200) throw new Error(action + ' failed: ' + res.text);
  return JSON.parse(res.text);
}

function keySchema(hash, range) {
  const keys = [{ AttributeName: hash, KeyType: 'HASH' }];
  if (range) keys.push({ AttributeName: range, KeyType: 'RANGE' });
  return keys;
}

function createTable(name, table) {
  const throughput = { ReadCapacityUnits: 5, WriteCapacityUnits: 5 };
  const request = {
    TableName: name,
    AttributeDefinitions: Object.entries(table.attributes)
      .map(([attribute, type]) => ({ AttributeName: attribute, AttributeType: type })),
    KeySchema: keySchema(table.key),
    ProvisionedThroughput: throughput,
  };
  const indexes = Object.entries(table.indexes).map(([index, [hash, range]]) => ({
    IndexName: index, KeySchema: keySchema(hash, range),
    Projection: { ProjectionType: 'ALL' }, ProvisionedThroughput: throughput,
  }));
  if (indexes.length) request.GlobalSecondaryIndexes = indexes;
  return dynamo('CreateTable', request);
}

async function createBucket(bucket) {
  // S3Proxy takes a while to start: try for a minute.
  for (let attempt = 0; attempt < 120; attempt++) {
    try {
      const res = await request({ port: S3_PORT, method: 'PUT', path: '/' + bucket });
      if (res.status === 200) return;
      throw new Error('create bucket ' + bucket + ' failed: ' + res.status + ' ' + res.text);
    } catch (e) {
      if (e.code !== 'ECONNREFUSED' && e.code !== 'ECONNRESET') throw e;
      await new Promise((resolve) => setTimeout(resolve, 500));
    }
  }
  throw new Error('S3Proxy did not start');
}

async function topRounds(page, pageSize) {
  const wanted = (page + 1) * pageSize;
  const items = [];
  let start;
  do {
    const result = await dynamo('Query', {
      TableName: schema.configurations.production.rounds,
      IndexName: 'valid-score-index',
      ScanIndexForward: false,
      KeyConditions: { valid: { ComparisonOperator: 'EQ', AttributeValueList: [{ N: '1' }] } },
      ExclusiveStartKey: start,
    });
    items.push(...result.Items);
    start = result.LastEvaluatedKey;
  } while (start && items.length < wanted);
  return items.slice(page * pageSize, wanted).map((item) => ({
    round_id: item.round_id.S,
    uri: item.uri.S,
    score: Number(item.score.N),
    user_id: item.user_id.S,
    name: item.name.S,
    date: Number(item.date.N),
    lat: Number(item.lat.N),
    lon: Number(item.lon.N),
  }));
}

const roundsApi = http.createServer(async (req, res) => {
  const url = new URL(req.url, 'http://localhost');
  const page = Number(url.searchParams.get('page'));
  const pageSize = Number(url.searchParams.get('page_size'));
  if (req.method !== 'GET' || url.pathname !== '/api/v1/read/top'
      || !Number.isInteger(page) || !Number.isInteger(pageSize) || page < 0 || pageSize < 1) {
    res.writeHead(404).end();
    return;
  }
  try {
    const body = JSON.stringify(await topRounds(page, pageSize));
    res.writeHead(200, { 'Content-Type': 'application/json' }).end(body);
  } catch (e) {
    res.writeHead(500, { 'Content-Type': 'text/plain' }).end(String(e));
  }
});

const s3proxy = spawn('java', ['-jar', S3PROXY_JAR, '--properties', path.join(__dirname, 's3proxy.properties')],
  { stdio: ['ignore', 'ignore', 'inherit'] });
s3proxy.on('exit', (code) => {
  console.error('S3Proxy stopped: ' + code);
  process.exit(1);
});
// Exits once S3Proxy has stopped too.
function stop(code) {
  s3proxy.removeAllListeners('exit');
  s3proxy.once('exit', () => process.exit(code));
  s3proxy.kill();
}
process.on('SIGTERM', () => stop(0));
process.on('SIGINT', () => stop(0));

const listen = (server, port) => new Promise((resolve) => server.listen(port, '127.0.0.1', resolve));

(async () => {
  await listen(dynalite({ createTableMs: 0, deleteTableMs: 0, updateTableMs: 0 }), DYNAMODB_PORT);
  for (const configuration of Object.values(schema.configurations)) {
    for (const [kind, table] of Object.entries(schema.tables)) {
      await createTable(configuration[kind], table);
    }
    await createBucket(configuration.bucket);
  }
  await listen(roundsApi, ROUNDS_PORT);
  console.log('stand-ins ready');
})().catch((e) => {
  console.error(e);
  stop(1);
});
